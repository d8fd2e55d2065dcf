/*
 * Checks two dialog classes under Robolectric. The fragment-based menu is shown through a
 * FragmentManager and inspected through the view tree of the latest dialog. The dialog preference
 * must record one onDialogClosed result for each of OK, Cancel and a cancel by back. The main
 * looper is idled after showing and after clicks because fragment transactions and dismissals run
 * as posted main-thread work.
 */
package ch.garmevio.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ch.garmevio.common.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Works for any TextView subclass, the CheckBox included.
	 */
	private static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void menuShowsItemsGroupsSeparatorsAndCheckboxesAndReportsClicks() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<String> events = new ArrayList<>();
		GarmevioMenu menu = new GarmevioMenu();
		// The item built with the two extra flags is expected to be left out of the shown menu.
		// The checkbox item takes its label from a string resource and starts checked.
		menu.setItems(Arrays.asList(
				new GarmevioMenu.Item(R.drawable.aboutbox_feedback_love, "Share", v -> events.add("Share")),
				new GarmevioMenu.Item(R.drawable.aboutbox_feedback_love, "Hidden", v -> events.add("Hidden"), false, true),
				new GarmevioMenu.Separator(),
				new GarmevioMenu.Group("Sort", new GarmevioMenu.Item[]{
						new GarmevioMenu.Item(R.drawable.aboutbox_feedback_love, "By name", v -> events.add("By name"))}),
				new GarmevioMenu.CheckBoxItem(R.string.ok, true, (box, checked) -> events.add("checked " + checked))));
		menu.show(activity.getSupportFragmentManager(), "menu");
		// show commits the fragment transaction asynchronously, and idling the main looper runs it
		// so the dialog exists.
		shadowOf(getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout root = dialog.findViewById(R.id.mGarmevioMenuRoot);
		assertEquals(5, root.getChildCount()); // the hidden item is left out
		// Trace of the children: 0 is Share, 1 the separator, 2 the Sort group's title, 3 its By
		// name item, and 4 the checkbox row. The group therefore adds one row for its title and
		// one for each of its items.
		assertEquals("Share", text(root.getChildAt(0).findViewById(R.id.mText)));
		assertEquals("Sort", text(root.getChildAt(2).findViewById(R.id.mText)));
		CheckBox checkBox = root.getChildAt(4).findViewById(R.id.mCheckbox);
		assertEquals("OK", text(checkBox));
		assertTrue(checkBox.isChecked());
		// Toggling the checkbox reports its new value, false, and leaves the menu open, unlike the
		// item click that follows.
		checkBox.performClick();
		assertTrue(dialog.isShowing());
		root.getChildAt(3).performClick();
		// The dismiss is posted, so the looper must idle before the dialog reports as closed.
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList("checked false", "By name"), events);
		assertFalse(dialog.isShowing());
	}

	/**
	 * Records each onDialogClosed flag so the test can check how many times, and how, the dialog
	 * closed. The null attribute set leaves the dialog settings at their defaults apart from the
	 * title the test sets.
	 */
	public static class NamePreference extends GarmevioDialogPreference {
		final List<Boolean> mClosed = new ArrayList<>();

		public NamePreference(Context context) {
			super(context, null);
		}

		@Override
		protected void onDialogClosed(boolean positiveResult) {
			mClosed.add(positiveResult);
		}
	}

	@Test
	public void dialogPreferenceShowsItsDialogWithCancelAndOk() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NamePreference preference = new NamePreference(activity);
		preference.setDialogTitle("Name");

		// The null argument means there is no saved state to restore.
		preference.showDialog(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Name", text(dialog.findViewById(R.id.mTitle)));
		ViewGroup buttons = dialog.findViewById(R.id.mForButtons);
		// Cancel comes first in the button container and OK second.
		assertEquals("Cancel", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals("OK", ((Button) buttons.getChildAt(1)).getText().toString());
		// OK closes the dialog without any idling and records true.
		buttons.getChildAt(1).performClick();
		assertFalse(dialog.isShowing());

		// Cancel records false, and a cancel() call, as the back key makes, records false too.
		preference.showDialog(null);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mForButtons)).getChildAt(0).performClick();
		preference.showDialog(null);
		ShadowDialog.getLatestDialog().cancel(); // back
		// The idle lets the cancel's callbacks run before the list is read.
		shadowOf(getMainLooper()).idle();
		assertEquals(Arrays.asList(true, false, false), preference.mClosed);
	}

	@Test
	public void anItemWithoutAListenerOnlyClosesTheMenu() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GarmevioMenu menu = new GarmevioMenu();
		// With a null listener the click must not fail, and the item still dismisses the menu.
		menu.setItems(Arrays.asList(new GarmevioMenu.Item(R.drawable.aboutbox_feedback_love, "Plain", null)));
		menu.show(activity.getSupportFragmentManager(), "menu");
		shadowOf(getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		((LinearLayout) dialog.findViewById(R.id.mGarmevioMenuRoot)).getChildAt(0).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}

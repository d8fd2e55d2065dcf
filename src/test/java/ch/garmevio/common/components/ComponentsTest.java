/*
 * Exercises the custom views under Robolectric. Each view is built from an attribute set the way
 * an inflater would build it, then sized and laid out at exact dimensions by the layout helper. It
 * is then driven with synthetic touches, clicks or state calls. The seek bar tests trace touch
 * coordinates to positions and check clamping. The tri-state box tests check the click cycle, the
 * drawable for each state, and state saved through a real Parcel. The page-number strip and the
 * two layouts are checked by tap-to-page mapping and by their measured sizes.
 */
package ch.garmevio.common.components;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ch.garmevio.common.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

/** The custom views, built from XML attributes as the layout inflater builds them (no app layout uses them). */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

	/**
	 * A fresh activity is created before each test and only supplies the context for the views.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		// setup() drives the activity through create, start and resume, so the views get a fully
		// initialised themed context.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void layout(View view, int width, int height) {
		// EXACTLY specs offer the given size outright, so any other measured result comes from the
		// view's own onMeasure, which is what the sizing assertions look at.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// Laying out at the measured size rather than the requested one keeps the view's bounds
		// equal to the measured values that the coordinate arithmetic in the tests assumes.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	private static void touch(View view, int action, float x, float y) {
		// The down time and event time are both taken from the same moment, and the last argument
		// is the meta state. The event is dispatched straight to the view, so no parent can
		// intercept it.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private SmartSeekBar seekBar(boolean reverse, int width, int height) {
		// reverseDirection and knobColor arrive as strings, as XML would supply them. No
		// orientation is set here, and the tests treat a bar taller than it is wide as vertical.
		SmartSeekBar bar = new SmartSeekBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.reverseDirection, String.valueOf(reverse))
				.addAttribute(R.attr.knobColor, "#ff00ff00").build());
		layout(bar, width, height);
		return bar;
	}

	@Test
	public void smartSeekBarFollowsTouchesAndReportsChangesAndClickOut() {
		SmartSeekBar bar = seekBar(true, 200, 40);
		// The listeners collect into lists, so the order and the count of callbacks can be
		// asserted at the end.
		List<Double> changes = new ArrayList<>();
		List<View> clickedOut = new ArrayList<>();
		bar.setOnSmartSeekBarChangeListener(changes::add);
		bar.setOnClickedOutListener(clickedOut::add);

		// radius 20, track 20..180: x=60 is a quarter along, reversed it is 0.75
		touch(bar, MotionEvent.ACTION_DOWN, 60, 20);
		// The move repeats the down position, and the changes list ends with a single 0.75. So the
		// down and this same-position move together report the value once.
		touch(bar, MotionEvent.ACTION_MOVE, 60, 20);
		assertEquals(0.75, bar.getPosition(), 1e-9);
		touch(bar, MotionEvent.ACTION_UP, 60, 20);
		// A position set from code also reaches the change listener and becomes the second entry,
		// 0.5.
		bar.setPosition(0.5);
		assertEquals(List.of(0.75, 0.5), changes);
		// The click-out listener receives the bar itself, once for the whole down, move and up
		// gesture.
		assertEquals(List.of(bar), clickedOut);
	}

	@Test
	public void smartSeekBarClampsEveryValueIntoZeroToOne() {
		SmartSeekBar bar = seekBar(false, 40, 200);
		// Values outside the range are clamped to the nearest end rather than rejected.
		bar.setPosition(7);
		assertEquals(1, bar.getPosition(), 0);
		bar.setPosition(-3);
		assertEquals(0, bar.getPosition(), 0);
		bar.setPosition(0.5);
		// NaN lands on 0 even after a valid 0.5, so it is clamped to the lower end rather than
		// ignored.
		bar.setPosition(Double.NaN);
		assertEquals(0, bar.getPosition(), 0);
		touch(bar, MotionEvent.ACTION_DOWN, 20, 500); // vertical, past the far end
		assertEquals(1, bar.getPosition(), 0);

		// a square bar has no track: the touch gives infinity or NaN, clamped into the range
		SmartSeekBar square = seekBar(false, 40, 40);
		// x is 20 in both touches, so the results show the bar reads y. y=30 gives 10/0, which is
		// +infinity and clamps to 1. y=20 gives 0/0, which is NaN and lands on 0, as in the direct
		// NaN case.
		touch(square, MotionEvent.ACTION_DOWN, 20, 30);
		assertEquals(1, square.getPosition(), 0);
		touch(square, MotionEvent.ACTION_DOWN, 20, 20);
		assertEquals(0, square.getPosition(), 0);
	}

	private TriStateCheckBox checkBox() {
		// The fixed id matters because hierarchy state is saved and restored per view id, and both
		// boxes in the restore test must share it.
		TriStateCheckBox box = new TriStateCheckBox(activity, Robolectric.buildAttributeSet()
				.setStyleAttribute("@style/TriStateCheckBox").addAttribute(android.R.attr.id, "@id/mCheckbox").build());
		layout(box, 100, 48);
		return box;
	}

	@Test
	public void triStateCheckBoxCyclesOnClicksAndShowsEachStateInItsOwnColour() {
		TriStateCheckBox box = checkBox();
		List<TriStateCheckBox.State> states = new ArrayList<>();
		box.setOnStateChangeListener((b, state) -> states.add(state));
		// getCurrent returns the frame the state-based drawable shows for the box's present state,
		// so comparing identities tells which state image is displayed.
		Drawable unchecked = box.getButtonDrawable().getCurrent();

		box.performClick();
		Drawable checked = box.getButtonDrawable().getCurrent();
		// The second click returns to unchecked, so plain clicks from unchecked alternate between
		// unchecked and checked.
		box.performClick();
		assertSame(unchecked, box.getButtonDrawable().getCurrent());
		// INDETERMINATE is reached here only through setState, and that call also notifies the
		// listener, giving the third entry.
		box.setState(TriStateCheckBox.State.INDETERMINATE);
		Drawable indeterminate = box.getButtonDrawable().getCurrent();
		// A click from indeterminate goes to checked, which is the last entry.
		box.performClick();

		assertEquals(List.of(TriStateCheckBox.State.CHECKED, TriStateCheckBox.State.UNCHECKED,
				TriStateCheckBox.State.INDETERMINATE, TriStateCheckBox.State.CHECKED), states);
		assertNotSame(unchecked, checked);
		assertNotSame(unchecked, indeterminate);
		assertNotSame(checked, indeterminate);
	}

	@Test
	public void triStateCheckBoxKeepsItsStateThroughSaveAndRestore() {
		TriStateCheckBox box = checkBox();
		box.setState(TriStateCheckBox.State.INDETERMINATE);
		SparseArray<Parcelable> saved = new SparseArray<>();
		// The box's state is stored in the array under its id.
		box.saveHierarchyState(saved);

		// Writing the state into a Parcel and reading it back forces real marshalling, so a state
		// object that worked only in memory would not survive. setDataPosition(0) rewinds before
		// the read.
		Parcel parcel = Parcel.obtain();
		parcel.writeSparseArray(saved);
		parcel.setDataPosition(0);
		SparseArray<Parcelable> restored = parcel.readSparseArray(getClass().getClassLoader());
		parcel.recycle();

		// A fresh box with the same id receives the restored state, as a recreated view would.
		TriStateCheckBox recreated = checkBox();
		recreated.restoreHierarchyState(restored);
		assertEquals(TriStateCheckBox.State.INDETERMINATE, recreated.getState());
	}

	@Test
	public void viewPagerNumbersReportsTheTappedPage() {
		// The box is built with no attributes, and the page count is set before layout so the
		// measuring step can use it.
		ViewPagerNumbers numbers = new ViewPagerNumbers(activity, Robolectric.buildAttributeSet().build());
		numbers.setPageCount(4);
		layout(numbers, 400, 100);
		assertEquals(20, numbers.getMeasuredHeight()); // one 20dp cell, whatever the parent offers
		List<Integer> pages = new ArrayList<>();
		numbers.setOnPageClickedListener(pages::add);

		// 4 pages take 7 cells of 20px centred in 400px, from x=130; page i's dot is at 130 + 20 * (2i + 0.5)
		for (int page : new int[]{0, 2, 3}) {
			// Trace for page 2: 130 + 20 * 4.5 = 220, the middle of cell 4, which spans 210 to
			// 230. Pages sit on the even cells, 0, 2, 4 and 6.
			float x = 130 + 20 * (2 * page + 0.5f);
			touch(numbers, MotionEvent.ACTION_DOWN, x, 10);
			// Each tap is a down and an up at the same point, and the listener gets one page per
			// tap.
			touch(numbers, MotionEvent.ACTION_UP, x, 10);
		}
		// a tap in the left or the right margin takes the nearest end page
		for (float x : new float[]{5, 395}) {
			touch(numbers, MotionEvent.ACTION_DOWN, x, 10);
			touch(numbers, MotionEvent.ACTION_UP, x, 10);
		}
		// The taps at 5 and 395 lie outside the strip, which spans 130 to 270, and map to pages 0
		// and 3, giving the last two entries.
		assertEquals(List.of(0, 2, 3, 0, 3), pages);
	}

	@Test
	public void squareAndVerticalLayoutsKeepTheirProportions() {
		// With empty attribute sets, only the views' own measuring rules shape the result.
		SquareLinearLayout square = new SquareLinearLayout(activity, Robolectric.buildAttributeSet().build());
		VerticalLinearLayout vertical = new VerticalLinearLayout(activity, Robolectric.buildAttributeSet().build());
		layout(square, 300, 400);
		layout(vertical, 300, 400);
		// At 300x400 the square takes the smaller side, 300, for both sides. The vertical layout
		// keeps width to height at 1:2 within the offer: 400 tall and 200 wide.
		assertEquals(List.of(300, 300, 200, 400), List.of(square.getMeasuredWidth(), square.getMeasuredHeight(),
				vertical.getMeasuredWidth(), vertical.getMeasuredHeight()));
		// Swapping the smaller side shows both rules work either way round: 500x400 gives 400x400,
		// and 150x400 gives 150x300.
		layout(square, 500, 400);
		layout(vertical, 150, 400);
		assertEquals(List.of(400, 400, 150, 300), List.of(square.getMeasuredWidth(), square.getMeasuredHeight(),
				vertical.getMeasuredWidth(), vertical.getMeasuredHeight()));
	}
}

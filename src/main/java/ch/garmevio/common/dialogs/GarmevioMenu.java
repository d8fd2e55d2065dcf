/*
 * Shows a borderless popup menu built from a list of items. Items can be plain entries, checkbox
 * entries, separators, or groups whose children follow the group's header. The setters only store
 * colours, items and the dismiss flag, and these are read when onCreateDialog builds the layout,
 * so they must be set before the dialog is created. addItems walks the list recursively into one
 * vertical container and skips hidden items. Enabled plain entries share one click listener, which
 * calls the item's own listener from the view tag and then dismisses if mDismissWhenClicked is
 * set.
 */
package ch.garmevio.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ch.garmevio.common.R;
import ch.garmevio.common.app.GarmevioApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GarmevioMenu extends DialogFragment
{
	private boolean mDismissWhenClicked = true;
	private int mBackgroundColor;
	private int mSeparatorColor;
	private int mGroupTextColor;
	private int mTextColor;
	private List<Item> mItems = new ArrayList<>(10);

	public void setBackgroundColor(int backgroundColor)
	{
		this.mBackgroundColor = backgroundColor;
	}

	public void setTextColor(int textColor)
	{
		this.mTextColor = textColor;
	}

	public void setGroupTextColor(int groupTextColor)
	{
		this.mGroupTextColor = groupTextColor;
	}

	public void setSeparatorColor(int separatorColor)
	{
		this.mSeparatorColor = separatorColor;
	}

	public void setItems(List<Item> items) {
		// Appends rather than replaces, so calling this twice shows both lists.
		this.mItems.addAll(items);
	}

	public void setDismissWhenClicked(boolean dismissWhenClicked)
	{
		this.mDismissWhenClicked = dismissWhenClicked;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		// Items and colours live only in fields, so the retained instance is what keeps them when
		// the activity is recreated.
		setRetainInstance(true);
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(createLayout());
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	@Override
	public void onDestroyView(){
		// For a retained fragment, the dialog's dismiss message is cleared before
		// super.onDestroyView runs, so tearing down the view sends no dismiss message.
		if (getDialog()!=null && getRetainInstance()){
			getDialog().setDismissMessage(null);
		}
		
		super.onDestroyView();
	}
	
	/**
	 * Shared by all plain items; the caller's listener travels in the view tag and is called with
	 * a null view. An item without a listener only dismisses.
	 */
	private View.OnClickListener mOwnDismissListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Disabled items never get this listener, so the tag here is the item's listener or
			// null.
			if (view.getTag() != null) {
				((View.OnClickListener)view.getTag()).onClick(null);
			}
			if(mDismissWhenClicked){
				dismiss();
			}
		}
	};
	
	private View createLayout(){
		LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.garmevio_menu, null);
		
		LinearLayout root = (LinearLayout)layout.findViewById(R.id.mGarmevioMenuRoot);
		// Colours left unset are 0, which makes the background fully transparent.
		root.setBackgroundColor(mBackgroundColor);
		
		addItems(layoutInflater, root, mItems);
		
		return layout;
	}

	private void addItems(LayoutInflater layoutInflater, LinearLayout root, List<Item> items)
	{
		for (Item item : items)
		{
			// A hidden group is skipped together with all of its children.
			if (!item.mVisible)
			{
				continue;
			}
			
			if (item instanceof Separator)
			{
				// Inflated against root without attaching, so the layout parameters fit the
				// container before addView.
				View separator = layoutInflater.inflate(R.layout.garmevio_menu_separator, root, false);
				separator.setBackgroundColor(mSeparatorColor);
				root.addView(separator);
			}
			else if (item instanceof Group)
			{
				View group = layoutInflater.inflate(R.layout.garmevio_menu_group, root, false);
				((TextView)group.findViewById(R.id.mText)).setText(item.mText);
				((TextView)group.findViewById(R.id.mText)).setTextColor(mGroupTextColor);
				root.addView(group);
				
				// Children go into the same root right after the header rather than into a nested
				// container, and the recursion also handles groups inside groups.
				addItems(layoutInflater, root, ((Group)item).mItems);
			}
			else if (item instanceof CheckBoxItem)
			{
				// Unlike separators and groups, checkbox rows and plain rows are inflated with no
				// parent.
				LinearLayout menuCheckboxLayout = (LinearLayout) layoutInflater.inflate(R.layout.garmevio_menu_checkbox, null);
				((CheckBox) menuCheckboxLayout.findViewById(R.id.mCheckbox)).setText(item.mText);
				((CheckBox) menuCheckboxLayout.findViewById(R.id.mCheckbox)).setChecked(((CheckBoxItem)item).isChecked);
				// The checked state is set before the listener is attached, so the listener
				// doesn't fire for the initial value. A disabled checkbox gets no listener, so
				// toggling it reports nothing, and checkbox changes never dismiss the menu.
				if(item.mEnabled) {
					((CheckBox) menuCheckboxLayout.findViewById(R.id.mCheckbox)).setOnCheckedChangeListener(((CheckBoxItem) item).listener);
				}
				root.addView(menuCheckboxLayout);
			}
			else
			{
				LinearLayout menuItemLayout = (LinearLayout) layoutInflater
						.inflate(R.layout.garmevio_menu_item, null);
				// Enabled rows carry their listener in the tag for mOwnDismissListener; disabled
				// rows get no click listener and are drawn at 20% opacity.
				if (item.mEnabled)
				{
					menuItemLayout.setTag(item.mClickListener);
					menuItemLayout.setOnClickListener(mOwnDismissListener);
				} else {
					menuItemLayout.findViewById(R.id.mIcon).setEnabled(false);
					menuItemLayout.findViewById(R.id.mText).setEnabled(false);
					menuItemLayout.setAlpha(0.2f);
				}
				((ImageView)menuItemLayout.findViewById(R.id.mIcon)).setImageResource(item.mBitmapRes);
				((TextView)menuItemLayout.findViewById(R.id.mText)).setText(item.mText);
				((TextView)menuItemLayout.findViewById(R.id.mText)).setTextColor(mTextColor);
				root.addView(menuItemLayout);
			}
		}
	}
	
	/**
	 * One menu entry; addItems checks the subclasses in the order Separator, Group, CheckBoxItem,
	 * and anything else is rendered as a plain row.
	 */
	public static class Item
	{
		private String mText;
		private int mBitmapRes;
		private View.OnClickListener mClickListener;
		private boolean mVisible;
		boolean mEnabled;

		/**
		 * Text-only entry, visible and enabled, with no icon resource and no listener; the
		 * subclasses build on it.
		 */
		public Item(String text){
			this.mText = text;
			this.mVisible = true;
			this.mEnabled = true;
		}
		
		public Item(int bitmapRes, String text, View.OnClickListener clickListener,
					boolean visible, boolean enabled)
		{
			mBitmapRes = bitmapRes;
			mText = text;
			mClickListener = clickListener;
			mVisible = visible;
			mEnabled = enabled;
		}

		public Item(int bitmapRes, int textRes, View.OnClickListener clickListener, boolean visible, boolean enabled)
		{
			// The resource id is resolved at construction through GarmevioApp.getAppContext().
			this(bitmapRes, GarmevioApp.getAppContext().getString(textRes)
					, clickListener, visible, enabled);
		}
		
		public Item(int bitmapRes, String text, View.OnClickListener clickListener)
		{
			this(bitmapRes, text, clickListener, true, true);
		}
		
		public Item(int bitmapRes, int textRes, View.OnClickListener clickListener){
			this(bitmapRes, GarmevioApp.getAppContext().getString(textRes), clickListener);
		}
	}
	
	public static class Group extends Item{
		private List<Item> mItems;
		
		public Group(int textRes, Item[] items){
			this(GarmevioApp.getAppContext().getString(textRes), items);
		}
		
		public Group(String text, Item[] items){
			super(text);
			// A null array gives an empty group, which shows only its header.
			if(items!=null){
				mItems = new ArrayList<>(Arrays.asList(items));
			}else{
				mItems = new ArrayList<>(10);
			}
		}
	}
	
	public static class Separator extends Item{
		public Separator(){
			// A separator has no text; addItems reads only its visibility.
			super(null);
		}
	}
	
	public static class CheckBoxItem extends Item{
		private CompoundButton.OnCheckedChangeListener listener;
		/**
		 * Read only when the layout is built; toggles made in the view are not written back here.
		 */
		private boolean isChecked;

		public CheckBoxItem(int textRes, boolean isChecked, CompoundButton.OnCheckedChangeListener listener){
			super(GarmevioApp.getAppContext().getString(textRes));
			this.listener = listener;
			this.isChecked = isChecked;
		}

		public CompoundButton.OnCheckedChangeListener getListener() {
			return listener;
		}

		public void setListener(CompoundButton.OnCheckedChangeListener listener) {
			this.listener = listener;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			isChecked = checked;
		}
	}
}

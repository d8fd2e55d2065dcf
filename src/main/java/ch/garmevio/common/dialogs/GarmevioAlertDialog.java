/*
 * Builds a themed dialog from a fixed layout whose button bar holds a preset number of buttons.
 * Buttons are shown in the order they are added. The Builder records the title, message, content
 * view, cancel behaviour and buttons, and create() constructs the dialog and replays them into it.
 * The constructor inflates the layout, shows the title, binds the bar's button views into holders
 * and adds the content view. Each button carries its index as a tag, so one shared listener finds
 * the holder, passes that index to the caller's listener and then dismisses.
 */
package ch.garmevio.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.common.R;

import java.util.LinkedList;

public class GarmevioAlertDialog extends Dialog implements DialogInterface
{
	private static final String EXCEPTION_MSG_TOO_MANY_BUTTONS = "GarmevioAlertDialog: only 5 buttons allowed";
	
	private LinearLayout mForButtons;
	private TextView mMessage;
	private LinearLayout mForContentView;
	/**
	 * One holder per child of the button bar, in the same order, so holder i wraps child i and is
	 * reported to listeners as index i.
	 */
	private ButtonHolder[] mHolders;
	
	/**
	 * Number of buttons added so far; it is also the index the next added button takes.
	 */
	private int mVisibleButtonCount;
	/**
	 * Taken from the button bar's child count in findViews, not from a constant; addButton refuses
	 * once mVisibleButtonCount reaches it.
	 */
	private int mMaxButtonCount;
	
	
	private View.OnClickListener mOnButtonClickListener = new View.OnClickListener()
	{			
		@Override
		public void onClick(View v)
		{
			// The tag is the Integer set in findViews, so it is the button's position in the bar.
			int iIndex = (Integer) v.getTag();
			
			if( mHolders[iIndex].mOnClickListener!=null )
			{
				mHolders[iIndex].mOnClickListener.onClick(GarmevioAlertDialog.this, iIndex);
			}
			
			// Dismisses after every button press, whether or not a listener is set, and only after
			// the listener returns.
			dismiss();
		}
	};
	
	private GarmevioAlertDialog( Context context, CharSequence title, boolean doCenterTitle, View contentView, boolean isCancelable, boolean isCanceledOnTouchOutside){
		super(context, R.style.Theme_Garmevio_Dialog);
		
		// Must come before the findViewById calls below and before findViews, which look views up
		// in this layout.
		setContentView(R.layout.garmevio_alert_dialog);

		
		// A null or empty title leaves the title view in whatever state the layout gives it.
		if( title!=null && title.length()!=0 ){
			TextView titleTV = (TextView) findViewById(R.id.mTitle);
			titleTV.setVisibility(View.VISIBLE); //may be gone in the layout
			titleTV.setText(title);
			if( doCenterTitle ){
				titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
			}
		}

		findViews();

		if( contentView != null) {
			// The content view goes into its own container, which is made visible only when a view
			// is supplied.
			mForContentView.addView(contentView);
			mForContentView.setVisibility(View.VISIBLE);
		}

		setCancelable(isCancelable);
		setCanceledOnTouchOutside(isCanceledOnTouchOutside);
	}
	
	
	private void findViews(){
		mMessage = (TextView)findViewById(R.id.mMessage);
		mForContentView = (LinearLayout)findViewById(R.id.mForContentView);
		mForButtons = (LinearLayout)findViewById(R.id.mForButtons);
		mMaxButtonCount = mForButtons.getChildCount();
		
		mHolders = new ButtonHolder[mMaxButtonCount];
		
		for(int i=0 ; i<mMaxButtonCount ; i++){
			mHolders[i] = new ButtonHolder();
			mHolders[i].mButton = (Button) mForButtons.getChildAt(i);
			mHolders[i].mButton.setOnClickListener(mOnButtonClickListener);
			mHolders[i].mButton.setTag(Integer.valueOf(i));
		}
	}
	
	private class ButtonHolder{
		private ViewGroup mContainer;
		private Button mButton;
		private OnClickListener mOnClickListener;
	}
	
	private void setMessage(CharSequence message){
		mMessage.setText(message);
		// A null message hides the view; an empty one keeps it visible with no text.
		mMessage.setVisibility(message!=null ? View.VISIBLE : View.GONE);
	}
	
	private void addButton(CharSequence text, OnClickListener onClickListener, boolean enabled){
		// Example: with a bar of four child buttons, the fifth call sees 4 >= 4 and throws a
		// RuntimeException. Because Builder.create replays the buttons, the exception surfaces
		// there and not in Builder.addButton.
		if( mVisibleButtonCount>=mMaxButtonCount ){
			throw new RuntimeException(EXCEPTION_MSG_TOO_MANY_BUTTONS);
		}
		
		mVisibleButtonCount++;
		
		// Index of the slot just taken: the first call uses 0, the second uses 1.
		int index = mVisibleButtonCount-1;
		
		mHolders[index].mButton.setVisibility(View.VISIBLE);
		
		mHolders[index].mButton.setText(text);
		
		if (!enabled) {
			mHolders[index].mButton.setEnabled(false);
			// Besides being disabled, the button's text is drawn in a low-alpha white so that it
			// looks inactive.
			mHolders[index].mButton.setTextColor(0x40ffffff);
		}
		
		// A null listener is allowed; a click then only dismisses.
		mHolders[index].mOnClickListener = onClickListener;
	}
	
	public static class Builder{
		private View mContentView;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private boolean mCancelable = true;
		private boolean mCanceledOnTouchOutside = true;
		private OnCancelListener mOnCancelListener;
		/**
		 * These three lists run in parallel: addButton appends to all of them at once, so entry i
		 * of each describes button i.
		 */
		private LinkedList<CharSequence> mButtonTexts = new LinkedList<>();
		private LinkedList<OnClickListener> mButtonListeners = new LinkedList<>();
		private LinkedList<Boolean> mButtonEnableds = new LinkedList<>();
		private Context mContext;
		private boolean mCenteredTitle;
		
		public Builder(Context context){
			mContext = context;
		}
		
		public Builder setTitle(int titleRes, boolean doCenterTitle){
			// Resource ids are resolved immediately through the builder's context.
			return setTitle(mContext.getString(titleRes), doCenterTitle);
		}
		
		public Builder setTitle(CharSequence title, boolean doCenterTitle){
			mTitle = title;
			mCenteredTitle = doCenterTitle;
			return this;
		}
		
		public Builder setMessage(int messageRes){
			return setMessage(mContext.getString(messageRes));
		}
		
		public Builder setMessage(CharSequence message){
			mMessage = message;
			return this;
		}
		
		/**
		 * Maximum five buttons can be set!
		 */
		public Builder addButton(int textRes, OnClickListener onClickListener){
			return addButton(mContext.getString(textRes), onClickListener);
		}
		
        /**
         * Maximum five buttons can be set!
         */
		public Builder addButton(int textRes, OnClickListener onClickListener, boolean enabled){
			return addButton(mContext.getString(textRes), onClickListener, enabled);
		}
		
		/**
		 * Maximum five buttons can be set!
		 */
		public Builder addButton(CharSequence text, OnClickListener onClickListener){
			return addButton(text, onClickListener, true);
		}
		
		/**
		 * Maximum five buttons can be set!
		 */
		public Builder addButton(CharSequence text, OnClickListener onClickListener, boolean enabled){
			mButtonTexts.add(text);
			mButtonListeners.add(onClickListener);
			mButtonEnableds.add(enabled);
			return this;
		}
		
		public Builder setCancelable(boolean cancelable){
			mCancelable = cancelable;
			return this;
		}
		
		public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
			mCanceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}
		
		public Builder setOnCancelListener(OnCancelListener onCancelListener){
			mOnCancelListener = onCancelListener;
			return this;
		}

		public Builder setView(View view){
			mContentView = view;
			return this;
		}

		public GarmevioAlertDialog create(){
			GarmevioAlertDialog dialog = new GarmevioAlertDialog( mContext, mTitle, mCenteredTitle, mContentView, mCancelable, mCanceledOnTouchOutside);
			dialog.setMessage(mMessage);
			dialog.setOnCancelListener(mOnCancelListener);
			// Buttons are added in insertion order, so the first addButton call receives index 0
			// in the click callback.
			for(int i=0 ; i<mButtonTexts.size() ; i++){
				dialog.addButton(mButtonTexts.get(i), mButtonListeners.get(i), mButtonEnableds.get(i));
			}
			return dialog;
		}
	}
}

/*
 * Shows a free-text comment as a clickable row and edits it through a text dialog. A tap opens
 * EditTextDialog with the current text; the dialog's callback stores the new text, refreshes the
 * view and notifies the change listener, while the public setValue only stores and refreshes. A
 * null or empty comment is shown as a "-" placeholder instead of the text.
 */
package ch.garmevio.smartlist.edit_item_properties.editors;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.edit_item_properties.IFieldEditor;
import ch.garmevio.smartlist.edit_item_properties.OnFieldChangedListener;
import ch.garmevio.smartlist.edit_item_properties.sub_components.EditTextDialog;

public class CommentEditor
		extends LinearLayout
		implements IFieldEditor
{
	private OnFieldChangedListener mChangeListener;
	private String mValue;

	private TextView mComment;
	private TextView mCommentIsEmpty;

	public CommentEditor(Context context)
	{
		super(context);
		myInit(context);
	}

	public CommentEditor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		myInit(context);
	}

	public CommentEditor(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		myInit(context);
	}

	private OnClickListener mOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The dialog is shown only when the hosting Activity, found by unwrapping the context,
			// is a FragmentActivity; otherwise the tap does nothing.
			EditTextDialog dialog = new EditTextDialog();
			dialog.setInitValue(getValue());
			dialog.setValueChangeListener(mDialogChangeListener);
			Activity activity = CommentEditor.this.getActivity();
			if (activity instanceof FragmentActivity)
			{
				dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "text picker");
			}
		}
	};

	private EditTextDialog.OnTextChangeListener mDialogChangeListener = new EditTextDialog.OnTextChangeListener()
	{
		@Override
		public void onTextChange(String newValue)
		{
			setValue_internal(newValue);
		}
	};

	private void myInit(Context context)
	{
		inflate(context, R.layout.comment_editor, this);
		mComment = (TextView) findViewById(R.id.mComment);
		mCommentIsEmpty = (TextView) findViewById(R.id.mCommentIsEmpty);
		mCommentIsEmpty.setText("-");
		setClickable(true);
		setOnClickListener(mOnClickListener);

		updateView();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	public void setOnChangeListener(OnFieldChangedListener listener)
	{
		mChangeListener = listener;
	}

	public String getValue()
	{
		return mValue;
	}

	/**
	 * Does not call the change listener, so a value set from code is not reported as an edit.
	 */
	public void setValue(String value)
	{
		mValue = value;
		updateView();
	}

	private void setValue_internal(String newValue)
	{
		mValue = newValue;
		updateView();
		if (mChangeListener != null)
		{
			mChangeListener.onChanged();
		}
	}

	private void updateView()
	{
		mComment.setText(mValue);
		// Null and empty both count as empty: the text view is hidden and the "-" view shown, and
		// the reverse otherwise.
		boolean isEmpty = mValue == null || mValue.length() == 0;
		mComment.setVisibility(isEmpty ? GONE : VISIBLE);
		mCommentIsEmpty.setVisibility(isEmpty ? VISIBLE : GONE);
	}

	/**
	 * Walks the chain of ContextWrapper base contexts until one is an Activity; returns null when
	 * the chain ends without one, e.g. for an application context.
	 */
	private Activity getActivity()
	{
		Context context = getContext();
		while (context instanceof ContextWrapper)
		{
			if (context instanceof Activity)
			{
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}

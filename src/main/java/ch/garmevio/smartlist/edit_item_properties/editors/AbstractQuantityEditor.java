/*
 * Base for a compact numeric field with minus and plus buttons, a value label and a unit label,
 * which also accepts numbers typed on the soft or hardware keyboard. Hardware keys and
 * input-method edits both land in one shared Editable, mEditable, whose attached text watcher
 * hands the whole text to the subclass's onTextEdited. Subclasses parse that text and call
 * setValue, which stores the value, redraws through updateView and notifies the change listener.
 * Subclasses supply the value type, stepping, formatting, parsing and selection dialog through the
 * abstract hooks.
 */
package ch.garmevio.smartlist.edit_item_properties.editors;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garmevio.smartlist.R;
import ch.garmevio.smartlist.edit_item_properties.IFieldEditor;
import ch.garmevio.smartlist.edit_item_properties.OnFieldChangedListener;

abstract public class AbstractQuantityEditor
		extends LinearLayout
		implements IFieldEditor
{
	abstract protected void    prevValue();
	abstract protected void    nextValue();
	abstract protected void    showSelectValueDialog();

	abstract protected CharSequence getValueAsString();

	abstract protected boolean isValueUndefined();

	abstract protected CharSequence getUnitName();

	abstract protected void    onTextEdited(CharSequence text);

	abstract protected boolean hasThisValue(Object value);

	abstract protected void    setValueInternal(Object value);

	abstract protected boolean isDoubleEditor();

	abstract public Object getValue();

	/**
	 * Clears the typed buffer; the subclasses shown override this to also set the value back to
	 * zero.
	 */
	protected void resetValue()
	{
		mEditable.clear();
	}

	private OnFieldChangedListener mChangeListener;
	private InputMethodManager mImm;
	private Editable mEditable;
	private int mBatch;
	/**
	 * Time in milliseconds of the last text-watcher change; the key listener compares against it
	 * so a digit already typed through the input connection is not entered a second time.
	 */
	private long mLastMyTextWatcherChangeTime;

	private ImageButton mButtonMinus;
	private ImageButton mButtonPlus;
	private View        mCentralLayout;
	private TextView    mValueTextView;
	private TextView    mLabelTextView;

	public AbstractQuantityEditor(Context context)
	{
		super(context);
		initView(context);
	}

	public AbstractQuantityEditor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public AbstractQuantityEditor(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context)
	{
		mImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inflate(context, R.layout.custom_view_abs_quantity_editor, this);

		mButtonMinus = findViewById(R.id.mButtonMinus);
		mButtonPlus = findViewById(R.id.mButtonPlus);
		mCentralLayout = findViewById(R.id.mCentralLayout);
		mValueTextView = findViewById(R.id.mValueTextView);
		mLabelTextView = findViewById(R.id.mLabelTextView);

		mButtonMinus.setOnClickListener(m_MinusPlus_ButtonClickListener);
		mButtonPlus.setOnClickListener(m_MinusPlus_ButtonClickListener);
		mCentralLayout.setOnClickListener(mOnClickListener);
		mCentralLayout.setOnLongClickListener(mOnValueLongClickListener);
		// An empty buffer from the start, so key input before the first tap has one.
		mEditable = Editable.Factory.getInstance().newEditable("");
		// The watcher is attached as a span covering the buffer, which is how an Editable reports
		// its edits to a TextWatcher.
		mEditable.setSpan(mMyTextWatcher, 0, 0, Editable.SPAN_INCLUSIVE_INCLUSIVE);

		setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Only key releases are handled, and the listener returns false so the event still
				// goes on to default handling.
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					if (keyCode == KeyEvent.KEYCODE_DEL)
					{
						// Backspace removes the last typed character; when nothing is typed it
						// calls resetValue instead.
						if (mEditable.length() > 0)
						{
							mEditable.delete(mEditable.length() - 1, mEditable.length());
						}
						else
						{
							resetValue();
						}
					}

					// Enter toggles the soft keyboard and then, for decimal editors, scales an
					// overlarge typed value down.
					if (keyCode == KeyEvent.KEYCODE_ENTER)
					{
						mImm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
						applyBigValueCorrection();
					}

					// Hardware digit keys are appended by their display label, which the watcher
					// then parses like any other edit.
					if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
					{
						long currentTimeMillis = System.currentTimeMillis();
						if (currentTimeMillis - mLastMyTextWatcherChangeTime > 100)
						{ // skip the digit if the text watcher has just handled it
							mEditable.append(event.getDisplayLabel());
						}
					}
				}
				return false;
			}
		});

		// Focusable in touch mode so the view can take focus and receive key events.
		setFocusableInTouchMode(true);

		updateView();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * Returns true to consume the long press, so no click follows it.
	 */
	private View.OnLongClickListener mOnValueLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			showSelectValueDialog();
			return true;
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Focus is taken just for the tap so the keyboard targets this view; touch-mode
			// focusability is switched off again afterwards.
			setFocusableInTouchMode(true);
			requestFocus();

			// A fresh empty buffer on each tap means typing replaces the shown value instead of
			// appending to earlier input; the cursor goes to 0 and the watcher is reattached to
			// the new buffer.
			mEditable = Editable.Factory.getInstance().newEditable("");
			Selection.setSelection(mEditable, 0);
			mEditable.setSpan(mMyTextWatcher, 0, mEditable.length(), Editable.SPAN_INCLUSIVE_INCLUSIVE);
			mImm.showSoftInput(AbstractQuantityEditor.this, 0);

			setFocusableInTouchMode(false);
		}
	};

	private class MyTextWatcher
			implements TextWatcher
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Every change, deletions included, re-parses the whole buffer, so the value follows
			// the text.
			onTextEdited(s);
			mLastMyTextWatcherChangeTime = System.currentTimeMillis();
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Caps the text at 5 characters for decimal editors and 2 for integer ones by dropping
			// the last character, e.g. typing "123" in an integer editor leaves "12". The deletion
			// is itself an edit, so onTextChanged runs again with the trimmed text.
			int maxLength = isDoubleEditor() ? 5 : 2;
			if (s.length() > maxLength)
			{
				s.delete(s.length() - 1, s.length());
			}
		}
	}

	private final MyTextWatcher mMyTextWatcher = new MyTextWatcher();

	private View.OnClickListener m_MinusPlus_ButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Any view other than the minus button counts as plus.
			if (mButtonMinus != null && v.getId() == mButtonMinus.getId())
			{
				prevValue();
			}
			else
			{
				nextValue();
			}
		}
	};

	/**
	 * The value is stored, shown and reported only when hasThisValue says it differs, so setting
	 * an equal value triggers no onChanged.
	 */
	public void setValue(Object value)
	{
		if (!hasThisValue(value))
		{
			setValueInternal(value);
			updateView();
			if (mChangeListener != null)
			{
				mChangeListener.onChanged();
			}
		}
	}

	/**
	 * An undefined value shows "-" and dims and disables the minus button.
	 */
	protected void updateView()
	{
		boolean valueUndefined = isValueUndefined();
		mValueTextView.setText(valueUndefined ? "-" : getValueAsString());
		mLabelTextView.setText(getUnitName());
		mButtonMinus.setAlpha(valueUndefined ? .2f : 1.0f);
		mButtonMinus.setEnabled(!valueUndefined);
	}

	@Override
	public void setOnChangeListener(OnFieldChangedListener listener)
	{
		mChangeListener = listener;
	}

	/**
	 * Reports itself as a text editor so the input method will connect to this view.
	 */
	@Override
	public boolean onCheckIsTextEditor()
	{
		return true;
	}

	/**
	 * Requests a number keyboard with a Done action. The connection's getEditable reads mEditable
	 * at call time, so input-method typing goes into the same watched buffer, including the new
	 * one created on each tap.
	 */
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
		outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE;
		outAttrs.initialSelStart = 0;
		outAttrs.initialSelEnd = 0;

		return new BaseInputConnection(this, true)
		{
			@Override
			public boolean beginBatchEdit()
			{
				mBatch--;
				return super.beginBatchEdit();
			}

			@Override
			public boolean endBatchEdit()
			{
				mBatch++;
				return super.endBatchEdit();
			}

			@Override
			public Editable getEditable()
			{
				return mEditable;
			}
		};
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// On finger release the input method is told of the click, and the selection is reported
		// at 0, then again with composing bounds -1, which means no composing region.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			mImm.viewClicked(this);
			mImm.updateSelection(this, 0, 0, 0, 0);
			mImm.updateSelection(this, 0, 0, -1, -1);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only for decimal editors: a value above 100 is divided by 1000, e.g. 250 becomes 0.25, while
	 * 100 or less stays as typed; button steps never exceed 100.
	 */
	private void applyBigValueCorrection()
	{
		if (isDoubleEditor())
		{
			Object value = getValue();
			if (value instanceof Double)
			{
				double doubleValue = (Double) value;
				if (doubleValue > 100)
				{
					setValue(doubleValue / 1000.0);
				}
			}
		}
	}
}

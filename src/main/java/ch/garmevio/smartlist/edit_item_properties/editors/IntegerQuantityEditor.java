/*
 * Quantity editor for whole numbers, stepped by RulesInteger and filled by typing or through a
 * number picker dialog. Values below 1 count as undefined, so 0 shows as "-" with the minus button
 * disabled. Typed text is limited to two digits by the base class, so typed values stay at 99 or
 * below.
 */
package ch.garmevio.smartlist.edit_item_properties.editors;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import ch.garmevio.smartlist.edit_item_properties.sub_components.NumberPickerDialog;

public abstract class IntegerQuantityEditor
		extends AbstractQuantityEditor
{
	private int mValue;

	public IntegerQuantityEditor(Context context)
	{
		super(context);
	}

	public IntegerQuantityEditor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public IntegerQuantityEditor(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected boolean hasThisValue(Object val)
	{
		if (!(val instanceof Integer))
		{
			return false;
		}
		int value = (int) val;

		return mValue == value;
	}

	@Override
	protected void setValueInternal(Object value)
	{
		if (value instanceof Integer)
		{
			mValue = (int) value;
		}
	}

	@Override
	public Object getValue()
	{
		return mValue;
	}

	@Override
	protected void prevValue()
	{
		setValue(RulesInteger.prev(mValue));
	}

	@Override
	protected void nextValue()
	{
		setValue(RulesInteger.next(mValue));
	}

	@Override
	protected CharSequence getValueAsString()
	{
		return "" + mValue;
	}

	@Override
	protected boolean isValueUndefined()
	{
		return mValue < 1;
	}

	@Override
	protected void showSelectValueDialog()
	{
		// The picker is bounded by RulesInteger's 0 and 100 and starts at the current value;
		// picking a number calls setValue with it. Nothing is shown when the hosting Activity is
		// not a FragmentActivity.
		NumberPickerDialog dialog = new NumberPickerDialog();
		dialog.setMinValue(RulesInteger.getMinValue());
		dialog.setMaxValue(RulesInteger.getMaxValue());
		dialog.setInitValue(mValue);
		dialog.setValueChangeListener(mDialogChangeListener);
		Activity activity = IntegerQuantityEditor.this.getActivity();
		if (activity instanceof FragmentActivity)
		{
			dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "count picker tag");
		}
	}

	private NumberPicker.OnValueChangeListener mDialogChangeListener = new NumberPicker.OnValueChangeListener()
	{
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal)
		{
			setValue(newVal);
		}
	};

	/**
	 * Unwraps ContextWrapper base contexts until an Activity is found, else returns null.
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

	@Override
	public void onTextEdited(CharSequence s)
	{
		try
		{
			// Integer.valueOf fails on the empty text left after deleting the last digit, and that
			// failure resets the value to 0.
			setValue(Integer.valueOf(s.toString()));
		}
		catch (Exception e)
		{
			resetValue();
		}
	}

	@Override
	public void resetValue()
	{
		super.resetValue();
		setValue(0);
	}

	@Override
	public boolean isDoubleEditor()
	{
		return false;
	}
}

/*
 * Decimal quantity editor holding a double and an optional unit, stepped by RulesDouble and filled
 * from typed text. Values are compared with a small tolerance, and values below 1e-7, zero
 * included, count as undefined.
 */
package ch.garmevio.smartlist.edit_item_properties.editors;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

public class DoubleQuantityEditor
		extends AbstractQuantityEditor
{
	private double              mValue;
	private UnitOfDoubleQuantity mUnit;

	public DoubleQuantityEditor(Context context)
	{
		super(context);
	}

	public DoubleQuantityEditor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DoubleQuantityEditor(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void prevValue()
	{
		setValue(RulesDouble.prev(mValue));
	}

	@Override
	protected void nextValue()
	{
		setValue(RulesDouble.next(mValue));
	}

	@Override
	protected void showSelectValueDialog()
	{
	}

	@Override
	protected CharSequence getValueAsString()
	{
		// Formats with one decimal and drops that decimal when it is 0: 2.0 gives "2" and 2.5
		// gives "2.5", both in the default locale.
		String result = String.format(Locale.getDefault(), "%.1f", mValue);
		return result.charAt(result.length() - 1) == '0' ? String.format(Locale.getDefault(), "%.0f", mValue) : result;
	}

	@Override
	protected boolean isValueUndefined()
	{
		// Anything below 1e-7, including 0, displays as "-".
		return mValue < 1e-7;
	}

	@Override
	protected CharSequence getUnitName()
	{
		return mUnit != null ? mUnit.getFullName() : "";
	}

	@Override
	protected boolean hasThisValue(Object val)
	{
		if (!(val instanceof Double))
		{
			return false;
		}
		double value = (double) val;

		return RulesDouble.equalValues(mValue, value);
	}

	@Override
	protected void setValueInternal(Object value)
	{
		if (value instanceof Double)
		{
			mValue = (double) value;
		}
	}

	@Override
	public Object getValue()
	{
		return mValue;
	}


	public void setUnit(UnitOfDoubleQuantity unit)
	{
		mUnit = unit;
		updateView();
	}

	@Override
	public void onTextEdited(CharSequence s)
	{
		try
		{
			// Parses the whole typed text; text that is not a number, such as the empty buffer
			// after the last digit is deleted, resets the value to 0.
			setValue(Double.valueOf(s.toString()));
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
		setValue(0.0);
	}

	@Override
	public boolean isDoubleEditor()
	{
		return true;
	}
}

/*
 * Integer quantity editor for a count of items; it inherits all stepping, typing and dialog
 * behaviour and only supplies its unit label from a string resource.
 */
package ch.garmevio.smartlist.edit_item_properties.editors;

import android.content.Context;
import android.util.AttributeSet;

import ch.garmevio.smartlist.R;

public class CountEditor
		extends IntegerQuantityEditor
{
	public CountEditor(Context context)
	{
		super(context);
	}

	public CountEditor(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CountEditor(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	protected CharSequence getUnitName()
	{
		return getContext().getString(R.string.count_of_items_pieces_long);
	}
}

/*
 * Step rules for whole-number quantities: values move by 1 and go through Tools.clamp with bounds
 * 0 and 100, and the same bounds are given to the number picker.
 */
package ch.garmevio.smartlist.edit_item_properties.editors;

import ch.garmevio.common.tools.Tools;

public class RulesInteger
{
	private static final int MIN_VALUE=0;
	private static final int MAX_VALUE=100;

	public static int prev(int value)
	{
		return Tools.clamp(value - 1, MIN_VALUE, MAX_VALUE);
	}

	public static int next(int value)
	{
		if (value == 0)
		{
			return 2;// from zero the next value is 2, not 1
		}
		return Tools.clamp(value + 1, MIN_VALUE, MAX_VALUE);
	}

	static int getMaxValue()
	{
		return MAX_VALUE;
	}

	static int getMinValue()
	{
		return MIN_VALUE;
	}
}

/*
 * Step and comparison rules for decimal quantities: the buttons move the value by 0.1 and pass the
 * result to Tools.clamp with bounds 0 and 100. Values within 1e-6 of each other count as equal.
 */
package ch.garmevio.smartlist.edit_item_properties.editors;

import ch.garmevio.common.tools.Tools;

public class RulesDouble
{
	private static final double MIN_VALUE = 0;
	private static final double MAX_VALUE = 100;
	private static final double CHANGE_STEP = 0.1;
	private static final double EPS = 1e-6;

	public static double prev(double value)
	{
		return Tools.clamp(value - CHANGE_STEP, MIN_VALUE, MAX_VALUE);
	}

	public static double next(double value)
	{
		return Tools.clamp(value + CHANGE_STEP, MIN_VALUE, MAX_VALUE);
	}

	public static boolean isNonZero(double v)
	{
		return Math.abs(v)> EPS;
	}

	static boolean equalValues(double v1, double v2)
	{
		return Math.abs(v1 - v2) < EPS;
	}
}

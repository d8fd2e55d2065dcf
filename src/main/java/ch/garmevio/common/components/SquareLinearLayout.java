/*
 * Makes a LinearLayout square by fitting the largest equal-sided box inside the offered sizes and
 * measuring children with both sides EXACTLY. Only the spec sizes are used, not their modes. For
 * example, with 200 x 300 offered, 200 is not larger than 300, so the height drops to 200.
 */
package ch.garmevio.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout
{
    private final double mScale = 1.0;

    public SquareLinearLayout(Context context)
    {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int fromWidth = MeasureSpec.getSize(widthMeasureSpec);
        int fromHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (fromWidth>(int)(fromHeight*mScale + 0.5))
        {
            fromWidth = (int)(fromHeight*mScale + 0.5);
        }
        else
        {
            fromHeight = (int)(fromWidth/mScale + 0.5);
        }

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(fromWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(fromHeight, MeasureSpec.EXACTLY)
        );
    }
}

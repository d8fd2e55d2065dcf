/*
 * Fits the largest box whose width is half its height inside the offered sizes, then measures the
 * children with both sides EXACTLY. For example, with 300 x 400 offered, 300 exceeds 200, so the
 * width becomes 200 and the result is 200 x 400.
 */
package ch.garmevio.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VerticalLinearLayout extends LinearLayout
{
    private final double mScale = 0.5;

    public VerticalLinearLayout(Context context)
    {
        super(context);
   }

    public VerticalLinearLayout(Context context, AttributeSet attrs)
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

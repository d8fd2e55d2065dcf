package ch.garmevio.smartlist.list_viewers.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures its whole content height instead of scrolling, for use inside
 * scrolling containers.
 */
public class FixedGridView extends GridView
{
    public FixedGridView(Context context)
    {
        super(context);
    }

    public FixedGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FixedGridView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Integer.MAX_VALUE >> 2 fits in the size bits of a measure spec, whose top two bits hold
        // the mode. With AT_MOST, GridView measures the height of every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

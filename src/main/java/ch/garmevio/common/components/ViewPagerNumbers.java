/*
 * Draws a row of page markers: a gray dot for each page, and a light circle with the one-based
 * number for the current page. It also reports taps as page indexes. onMeasure fixes the height at
 * one 20 dp cell plus padding. onSizeChanged, which setPageCount also reruns, sizes the cells and
 * centers the row that onDraw and onTouchEvent both use.
 */
package ch.garmevio.common.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.tools.Tools;

public class ViewPagerNumbers extends View
{
    private Paint mPaint;

    private RectF mVisibleRect;
    private int mPageCount;
    private int mPageIndex;
    private float mCellWidth;
    private float mCellHeight;
    private OnPageClickedListener mPageClickedListener;

    public ViewPagerNumbers(Context context)
    {
        this(context, null);
    }

    public ViewPagerNumbers(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setFocusable(true);
        setFocusableInTouchMode(true);
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
    }

    protected synchronized void onDraw(Canvas canvas)
    {
        float circleSize = mCellHeight/2.5f;
        float dotSize = mCellHeight/5;
        float textSize = mCellHeight*0.6f;

        for (int i=0; i<mPageCount; i++)
        {
            // Page i sits in cell 2i, with an empty cell after it. With 20 px cells, three pages
            // are centered at 10, 50 and 90.
            float cx = mVisibleRect.left+mCellWidth*(i*2+0.5f);
            float cy = mVisibleRect.top+mCellHeight*0.5f;

            if (i==mPageIndex)
            {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(0xffeeeeee);
                canvas.drawCircle(cx, cy, circleSize, mPaint);
                mPaint.setColor(0xff000000);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setTextSize(textSize);
                Rect bounds = new Rect();
                // Half the height of the first digit's bounds is added to the baseline to center
                // the text on the circle.
                mPaint.getTextBounds((i+1)+"", 0, 1, bounds);
                canvas.drawText((i + 1) + "", cx, cy + bounds.height() / 2f, mPaint);
            }
            else
            {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(0xffb0b0b0);
                canvas.drawCircle(cx, cy, dotSize, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Claiming the down event is what makes the later up event arrive here.
        if (event.getAction()==MotionEvent.ACTION_DOWN) return true;
        if (event.getAction()==MotionEvent.ACTION_UP)
        {
            if (mPageClickedListener!=null)
            {
                // Uses (x/cell - 1)/2, which is not the exact inverse of the 2i+0.5 layout. The
                // result is clamped to the pages, so a tap in a margin picks the nearest end page.
                int pageIndex = Math.round(((event.getX()-mVisibleRect.left)/mCellWidth-1)/2);
                pageIndex = Math.max(0, Math.min(mPageCount-1, pageIndex));
                mPageClickedListener.onPageClicked(pageIndex);
            }
        }
        return super.onTouchEvent(event);
    }

    private float getDefaultCellSize()
    {
        return Tools.dpToPx(20);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The offered height is ignored; the width takes the offered size.
        int h = Math.round(getDefaultCellSize()) + getPaddingTop() + getPaddingBottom();
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        mCellWidth = getDefaultCellSize();
        mCellHeight = getDefaultCellSize();

        // n pages need 2n - 1 cells. For example, three 20 px pages need 100 px, so in a 60 px
        // view cellWidth drops to 60 / 5 = 12 while cellHeight stays 20.
        float totalWidth = mCellWidth*(mPageCount*2-1);
        if (totalWidth>w)
        {
            mCellWidth = w/(mPageCount*2-1);
            totalWidth = w;
        }

        mVisibleRect = new RectF((w/2)-(totalWidth/2), getPaddingTop(), (w/2)+(totalWidth/2), h-getPaddingBottom());
    }

    public void setPageIndex(int pageIndex)
    {
        // The index is stored unchecked; outside 0..count-1, every page is drawn as a dot.
        mPageIndex = pageIndex;
        invalidate();
    }

    public void setPageCount(int pageCount)
    {
        mPageCount = pageCount;
        // Calling onSizeChanged directly with the current size refits the cells for the new count
        // without waiting for a layout pass.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    public interface OnPageClickedListener
    {
        void onPageClicked(int pageIndex);
    }

    public void setOnPageClickedListener(OnPageClickedListener l) {
        mPageClickedListener = l;
    }
}

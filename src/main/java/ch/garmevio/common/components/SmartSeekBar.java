/*
 * Draws a pill-shaped slider whose value runs from 0 to 1 along the longer side of the view, and
 * lets touches set that value. onSizeChanged picks the axis and computes the knob radius and the
 * end-icon boxes. onDraw and onTouchEvent then share valueToPosition and positionToValue, which
 * map between a value and a pixel center and both honor the reverse flag. setPosition clamps,
 * stores, redraws and notifies the change listener, while lifting or cancelling a touch goes to
 * the clicked-out listener.
 */
package ch.garmevio.common.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.R;
import ch.garmevio.common.tools.Tools;

public class SmartSeekBar extends View
{
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /**
     * Kept within MIN..MAX by setPosition; it starts at 0, so calling setPosition(0) before any
     * other change notifies no one.
     */
    private double mValue;
    private float mCircleStrokeWidthPx;
    private float mRadius;
    private int mOrientation;
    private PointF position = new PointF();

    private OnSmartSeekBarChangeListener mListener;
    private OnClickedOutListener mOnClickedOutListener;

    //Drawing
    private Paint mPaint;
    private RectF mVisibleRect;

    private Drawable mMinDrawable;
    private Drawable mMaxDrawable;
    private Rect mMinDrawableRect;
    private Rect mMaxDrawableRect;

    private boolean mReverseDirection;
    private int mEndingColor;
    protected int mBackgroundColor;
    private int mKnobColor;

    private static final double MIN = 0;
    private static final double MAX = 1;

    private static final int DEFAULT_COLOR_ENDING     = 0x80000000;
    private static final int DEFAULT_COLOR_BACKGROUND = 0x40000000;
    private static final int DEFAULT_COLOR_KNOB       = 0xffffffff;

    public SmartSeekBar(Context context)
    {
        this(context, null);
    }

    public SmartSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Colors missing from the attributes fall back to the DEFAULT_COLOR constants; absent
     * drawables stay null and are skipped in onDraw.
     */
    public SmartSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmartSeekBar, defStyle, 0);
        mMinDrawable = a.getDrawable(R.styleable.SmartSeekBar_minDrawable);
        mMaxDrawable = a.getDrawable(R.styleable.SmartSeekBar_maxDrawable);
        mReverseDirection = a.getBoolean(R.styleable.SmartSeekBar_reverseDirection, false);
        mBackgroundColor = a.getColor(R.styleable.SmartSeekBar_backgroundColor, DEFAULT_COLOR_BACKGROUND);
        mEndingColor = a.getColor(R.styleable.SmartSeekBar_endingColor, DEFAULT_COLOR_ENDING);
        mKnobColor = a.getColor(R.styleable.SmartSeekBar_knobColor, DEFAULT_COLOR_KNOB);
        a.recycle();

        setFocusable(true);
        setFocusableInTouchMode(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mVisibleRect = new RectF();

        mMinDrawableRect = new Rect();
        mMaxDrawableRect = new Rect();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        mVisibleRect.set(0, 0, w, h);
        if (w>h) {
            mOrientation = HORIZONTAL;
        }
        else {
            mOrientation = VERTICAL;
        }

        // The radius is half the shorter side, using integer division, so a height of 41 gives 20.
        // A 400 x 100 view gets radius 50 and stroke 6.25.
        mRadius = (mOrientation == HORIZONTAL ? h/2 : w/2);
        mCircleStrokeWidthPx = mRadius / 8;

        if (mOrientation == HORIZONTAL)
        {
            // Each end icon is a square 65% of the short side, centered in the end cell. With h =
            // 100, size is 65 and left is 17.5, giving (17,17,82,82). Offsetting by w - h = 300
            // gives (317,17,382,82).
            double size = h*0.65;
            double left = (h-size)/2;
            mMinDrawableRect.set(
                    (int)left, (int)left,
                    (int)(left + size), (int)(left + size)
            );
            mMaxDrawableRect.set(mMinDrawableRect);
            mMaxDrawableRect.offset(w-h, 0);
        }
        else
        {
            double size = w*0.65;
            double left = (w-size)/2;
            mMinDrawableRect.set(
                    (int)left, (int)left,
                    (int)(left + size), (int)(left + size)
            );
            mMaxDrawableRect.set(mMinDrawableRect);
            mMaxDrawableRect.offset(0, h-w);
        }

        // Reversed, MIN is drawn at the far end, so the boxes swap to keep the min icon inside the
        // MIN end circle.
        if (mReverseDirection)
        {
            Rect temp = mMinDrawableRect;
            mMinDrawableRect = mMaxDrawableRect;
            mMaxDrawableRect = temp;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Background
        mPaint.setColor(mBackgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(mVisibleRect, mRadius, mRadius, mPaint);
        // Ending circles
        mPaint.setColor(mEndingColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleStrokeWidthPx);
        valueToPosition(MIN, position);
        // Subtracting half the stroke keeps the whole ring inside the bar: 50 - 3.125 puts its
        // outer edge at exactly 50.
        canvas.drawCircle(position.x, position.y, mRadius-mCircleStrokeWidthPx/2, mPaint);
        valueToPosition(MAX, position);
        canvas.drawCircle(position.x, position.y, mRadius-mCircleStrokeWidthPx/2, mPaint);
        // Drawables
        if (mMinDrawable!=null)
        {
            mMinDrawable.setBounds(mMinDrawableRect);
            mMinDrawable.draw(canvas);
        }
        if (mMaxDrawable!=null)
        {
            mMaxDrawable.setBounds(mMaxDrawableRect);
            mMaxDrawable.draw(canvas);
        }
        // Knob
        mPaint.setColor(mKnobColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleStrokeWidthPx);
        valueToPosition(mValue, position);
        canvas.drawCircle(position.x, position.y, mRadius-mCircleStrokeWidthPx/2, mPaint);
    }

    /**
     * The long-axis center runs from mRadius at MIN to length - mRadius at MAX, and the short axis
     * stays at mRadius. For a 400 x 100 bar the range is 300, so 0.5 gives (200, 50). Reversed,
     * 0.25 becomes 0.75 and x = 275.
     */
    private void valueToPosition(double value, PointF returnPosition)
    {
        value = Tools.clamp(value, MIN, MAX);
        value = (mReverseDirection ? MAX-(value-MIN) : value);

        double range = (mOrientation == HORIZONTAL ? mVisibleRect.right : mVisibleRect.bottom)-mRadius - mRadius;
        double position = mRadius + (range/(MAX-MIN))*(value-MIN);

        returnPosition.x = (float) (mOrientation == HORIZONTAL ? position : mRadius);
        returnPosition.y = (float) (mOrientation == HORIZONTAL ? mRadius : position);
    }

    /**
     * Undoes valueToPosition and clamps, so touches beyond either end circle give MIN or MAX. For
     * the 400 x 100 bar, x = 125 gives (125 - 50) / 300 = 0.25, or 0.75 when reversed.
     */
    private double positionToValue(float x, float y)
    {
        double range = (mOrientation == HORIZONTAL ? mVisibleRect.right : mVisibleRect.bottom)-mRadius - mRadius;

        double value = Tools.clamp(((mOrientation == HORIZONTAL ? x : y) - mRadius)/(range/(MAX-MIN)) + MIN, MIN, MAX);
        value = (mReverseDirection ? MAX-(value-MIN) : value);
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // Fall through is intended here.
            case MotionEvent.ACTION_MOVE:
                // Down and move both jump the value to the finger, so a plain tap moves the knob;
                // returning true keeps the gesture coming here.
                setPosition(positionToValue(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP: // Fall through is intended here.
            case MotionEvent.ACTION_CANCEL:
                // With no clicked-out listener this falls through to default and returns false.
                if (mOnClickedOutListener != null)
                {
                    mOnClickedOutListener.onClickedOut(this);
                    return true;
                }
            default:
                return false;
        }
    }

    public void setPosition(double value)
    {
        value = Tools.clamp(value, MIN, MAX);

        // Exact comparison means repeating the same clamped value causes no redraw and no
        // callback.
        if (mValue!=value) {
            mValue = value;
            invalidate();

            if (mListener!=null) mListener.onChange(mValue);
        }
    }

    public double getPosition()
    {
        return mValue;
    }

    public void setOnSmartSeekBarChangeListener(OnSmartSeekBarChangeListener l)
    {
        mListener = l;
    }

    public void setOnClickedOutListener(OnClickedOutListener l)
    {
        mOnClickedOutListener = l;
    }

    public void setMinDrawable(Drawable drawable)
    {
        mMinDrawable = drawable;
        invalidate();
    }

    public void setMaxDrawable(Drawable drawable)
    {
        mMaxDrawable = drawable;
        invalidate();
    }

    /**
     * The range is fixed at 0..1; these only report the constants.
     */
    public double getMax()
    {
        return MAX;
    }

    public double getMin()
    {
        return MIN;
    }

    public interface OnSmartSeekBarChangeListener
    {
        public void onChange(double newValue);
    }

    public interface OnClickedOutListener
    {
        public void onClickedOut(View smartSeekBar);
    }
}

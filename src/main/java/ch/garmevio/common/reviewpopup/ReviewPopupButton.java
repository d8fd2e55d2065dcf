/*
 * Draws a square, centred button from three layered bitmaps: an optional background, a shine whose
 * size and opacity pulse, and a lamp on top. onSizeChanged computes the drawing rectangles that
 * onDraw relies on. While the window is visible, a background ShiningThread steps the shine alpha
 * every 30 ms and asks for redraws. The thread and onDraw share the alpha fields under this view's
 * lock. Touch handling is done here rather than by View: it tracks a pressed state that forces
 * full shine opacity, and it calls the stored listener on a release inside the bounds.
 */
package ch.garmevio.common.reviewpopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garmevio.common.R;

/**
 * Custom view for festive green button displayed in "please rate me" dialog.
 * Displays a lamp with a shine that pulses alternately brighter and darker.
 */
public class ReviewPopupButton extends View
{	
	/**
	 * Fields are touched by the UI thread and by ShiningThread; onDraw and the thread's pulse
	 * updates are synchronized on this view.
	 */
	private Context mContext;
	/**
	 * True while a finger is down inside the view; onDraw then draws the shine fully opaque.
	 */
	private boolean mPressed;
	/**
	 * Largest centred square that fits the view; it is null until the first onSizeChanged.
	 */
	private Rect mVisibleRect;
	/**
	 * The visible square grown by a quarter of its side on every edge, i.e. 1.5 times its side: a
	 * 100 px square becomes 150 px, spanning -25 to 125.
	 */
	private Rect mShineRectMax;
	private Bitmap mBitmapBackground;
    private Bitmap mBitmapLamp;
    private Bitmap mBitmapShine;	
	private Paint mPaint;
	/**
	 * Current shine alpha, kept within 0 to 255 by ShiningThread.
	 */
	private int mBitmapShineAlpha = 0;
	/**
	 * Signed step added on every tick; its sign flips at each end of the range.
	 */
	private int mBitmapShineAlphaChange = 10;
	/**
	 * Non-null only while the window is visible and a pulse thread is running.
	 */
	private ReviewPopupButton.ShiningThread mThreadInstance;
	private TextPaint mTextPaint;
	/**
	 * Kept here because setOnClickListener is overridden; onTouchEvent is the only caller.
	 */
	private OnClickListener mClickListener;
	
	public ReviewPopupButton(Context context)
	{
		this(context, null);
	}

	public ReviewPopupButton(Context context, AttributeSet attr)
	{
		super(context, attr);

    	mContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        
        mBitmapLamp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.review_popup_lamp);		
        mBitmapShine = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.review_popup_shine);
    }
	
	public void setBackgroundBitmap(Bitmap bitmap)
	{
		mBitmapBackground = bitmap;
	}
	
	public void setBackgroundBitmapResource(int resId)
	{
		setBackgroundBitmap(BitmapFactory.decodeResource(mContext.getResources(), resId));
	}	
	
	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh)
	{
		// Wider than tall keeps the full height and centres horizontally. For example, 300x100
		// gives widthDiff 100 and the rectangle (100, 0, 200, 100); the else branch does the same
		// vertically.
		if (width > height)
		{
	    	int widthDiff = (width - height) / 2;
			mVisibleRect = new Rect(widthDiff, 0, widthDiff + height, height);
		}
		else
		{
	    	int heightDiff = (height - width) / 2;
			mVisibleRect = new Rect(0, heightDiff, width, heightDiff + width);
		}
    
        mShineRectMax = new Rect(mVisibleRect);
        // A negative inset enlarges the rectangle instead of shrinking it.
        mShineRectMax.inset(- mShineRectMax.width() / 4, - mShineRectMax.height() / 4);		
	}

	
	@Override 
	synchronized protected void onDraw(Canvas canvas)
	{
		mPaint.setAlpha(255);
		if (mBitmapBackground != null)
		{
			canvas.drawBitmap(mBitmapBackground, null, mVisibleRect, mPaint);
		}

    	Rect shineRect = new Rect(mShineRectMax);
    	final float maxShineChange = 0.5f;
    	// Shrink factor per side, from 0.5 at alpha 0 down to 0 at alpha 255. On a 150 px shine,
    	// alpha 0 insets 75 px per side and leaves nothing; alpha 128 gives 0.249, so the inset is
    	// 37 and the width 76; alpha 255 gives the full 150.
    	float thisShineChange = (255 - mBitmapShineAlpha) / 255f * maxShineChange;
    	shineRect.inset((int)(shineRect.width() * thisShineChange), (int)(shineRect.height() * thisShineChange));    	
    	// Pressing overrides only the opacity; the shine size still follows the pulse.
    	mPaint.setAlpha(mPressed ? 255 : mBitmapShineAlpha);
		canvas.drawBitmap(mBitmapShine, null, shineRect, mPaint);
		
		// The paint is shared, so its alpha is reset before the lamp is drawn over the shine.
		mPaint.setAlpha(255);
		canvas.drawBitmap(mBitmapLamp, null, mVisibleRect, mPaint);
	}	
	
	@Override
	public void setOnClickListener(OnClickListener l)
	{
        // Does not call super, so View's own click handling stays unset and clicks come only from
        // onTouchEvent.
        mClickListener = l;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
        // A cancelled gesture clears the pressed state without firing a click.
        if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
        	mPressed = false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
        	mPressed = true;
        }        
	    if (event.getAction() == MotionEvent.ACTION_UP)
        {
	    	mPressed = false;
	    	// A release inside the bounds counts as a click; a release outside only clears the
	    	// pressed state.
	    	if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < getWidth() && event.getY() < getHeight())
	    	{	    		
	    		if (mClickListener != null)
	    			mClickListener.onClick(this);
	    	}
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
        	// Dragging out of the view removes the highlight, and dragging back in restores it.
        	if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < getWidth() && event.getY() < getHeight()) 
        		mPressed = true;
        	else
        		mPressed = false;
        }
        
        // Every touch event triggers a redraw so the pressed state shows at once. Returning true
        // keeps the MOVE and UP events coming to this view.
        invalidate();
		return true; // return true to say that we use the event
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		boolean visible = getWindowVisibility() == View.VISIBLE;
		// Each time the window becomes visible, a fresh thread is started; hiding it stops that
		// thread and drops the reference.
		if (visible && mThreadInstance == null)
		{
			mThreadInstance = new ShiningThread();
			mThreadInstance.start();
		}
		
		if (! visible && mThreadInstance != null)
		{
			mThreadInstance.stopMe();
			mThreadInstance = null;
	    }
	}
	
	private class ShiningThread extends Thread
    {
    	/**
    	 * Volatile so that the flag set by stopMe on the UI thread is seen by the loop.
    	 */
    	private volatile boolean mStop;
    	
    	public void stopMe()
    	{
    		mStop = true;
    	}
    	
        @Override
        public void run()
        {
            try
        	{
            	// While the view itself is not VISIBLE the pulse pauses, and it goes on when the view
            	// is shown again; the thread ends when the window is hidden.
            	while(!mStop)
        		{
            		// At 30 ms per tick and a step of 10, a ramp from 0 reaches 260 on the 26th
            		// tick, is clamped to 255 and reverses. Each half of the pulse therefore takes
            		// about 780 ms.
            		sleep(30);
            		if (getVisibility() != View.VISIBLE)
            			continue;

            		// Locks the same monitor as the synchronized onDraw, so a frame never sees the
            		// alpha and step mid-update.
            		synchronized (ReviewPopupButton.this)
            		{
            			mBitmapShineAlpha += mBitmapShineAlphaChange;
            			if (mBitmapShineAlpha > 255)
            			{
            				mBitmapShineAlpha = 255;
            				mBitmapShineAlphaChange = - mBitmapShineAlphaChange;
            			}
            			if (mBitmapShineAlpha < 0)
            			{
            				mBitmapShineAlpha = 0;
            				mBitmapShineAlphaChange = - mBitmapShineAlphaChange;
            			}
            		}

                    try
                    {
                        // postInvalidate may be called off the UI thread; a NullPointerException
                        // here ends the thread.
                        postInvalidate();
                    }
                    catch (NullPointerException e)
                    {
                        return;
                    }
        		}
        	}
            catch (InterruptedException e)
        	{
        	}
        }
    };
}

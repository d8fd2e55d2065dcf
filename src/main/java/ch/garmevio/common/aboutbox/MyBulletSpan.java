package ch.garmevio.common.aboutbox;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import ch.garmevio.common.tools.Tools;

/*
 * Bullet span that draws a filled circle in the leading margin,
 * with configurable gap and color.
 */

public class MyBulletSpan implements android.text.style.LeadingMarginSpan
{

    // Set default gap beetween [*] and [text]
    // 1dp
    public static final int STANDARD_GAP_WIDTH = (int) Tools.dpToPx(1.00f);

    // Set bullet radius
    // 2dp
    private static final int BULLET_RADIUS = (int) Tools.dpToPx(2.00f);

    // Set Path
    private static Path sBulletPath = null;

    // Settings variables
    private final int mGapWidth;
    /**
     * When false, the paint's own color is used and mColor is ignored.
     */
    private final boolean mWantColor;
    private final int mColor;

    /**
     * Constructors
     */
    public MyBulletSpan()
    {
        mGapWidth = STANDARD_GAP_WIDTH;
        mWantColor = false;
        mColor = 0;
    }

    public MyBulletSpan(int gapWidth)
    {
        mGapWidth = gapWidth;
        mWantColor = false;
        mColor = 0;
    }

    public MyBulletSpan(int gapWidth, int color)
    {
        mGapWidth = gapWidth;
        mWantColor = true;
        mColor = color;
    }

    /**
     * With a 2dp radius and the default 1dp gap, the margin is 2*2 + 1 = 5dp.
     */
    @Override
    public int getLeadingMargin(boolean first)
    {
        // Return margin to draw
        // BULLET_RADIUS is multiplied by 2 because is divided by each side
        // [bullet radius]*[bullet]*[bullet radius][gap][text]
        return 2 * BULLET_RADIUS + mGapWidth;
    }

    /**
     * Method called to add bullets to the text.
     */
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout)
    {
        // Draw only on the line where the span starts
        if (((Spanned) text).getSpanStart(this) == start)
        {

            // Save Status
            Paint.Style oldStyle = p.getStyle();
            // The old paint color and style are saved so they can be restored after drawing. The
            // same Paint is shared with the text drawing.
            int oldColor = 0;
            if (mWantColor)
            {
                oldColor = p.getColor();
                p.setColor(mColor);
            }
            p.setStyle(Paint.Style.FILL);

            // Draw
            if (c.isHardwareAccelerated())
            {
                // The path is created once and shared by all instances, since it depends only on
                // the radius.
                if (sBulletPath == null)
                {
                    sBulletPath = new Path();
                    // Bullet path is slightly bigger than the radius
                    sBulletPath.addCircle(0.0f, 0.0f, 1.2f * BULLET_RADIUS, Path.Direction.CW);
                }

                c.save();
                // dir is -1 for right-to-left text, so the bullet center moves away from x in the
                // direction of the text.
                c.translate(x + dir * BULLET_RADIUS, (top + bottom) / 2.0f);
                c.drawPath(sBulletPath, p);
                c.restore();
            } else
            {
                // In software drawing the exact radius is used, which is smaller than the 1.2x
                // path radius used with hardware acceleration.
                c.drawCircle(x + dir * BULLET_RADIUS, (top + bottom) / 2.0f, BULLET_RADIUS, p);
            }

            // Restore Status
            if (mWantColor)
            {
                p.setColor(oldColor);
            }
            p.setStyle(oldStyle);
        }
    }

}

/*
 * ImageButton that measures itself square. Every constructor reads the screen size and a reserved
 * width of six times the recent_full dimension; the XML constructors also read
 * squareButtonRowCount. When the screen width is known, the side is (screen width − reserved) /
 * rowCount. Only otherwise does it fall back to the smaller measure-spec size, scaled by a factor
 * picked from the screen's aspect ratio.
 */
package com.elvalia.background_eraser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

/**
 * Button that is exactly square, determined by the pixel width.
 */

@SuppressLint("AppCompatCustomView")
public class SquareButton extends ImageButton
{
    public int reservedSize;
    public int screenWidth;
    public int screenHeight;
    /**
     * Must be nonzero, since onMeasure divides the spare width by it.
     */
    public int rowCount = 3;

    public SquareButton(Context context)
    {
        super(context);
        this.initScreenMetrics(context);
    }

    public SquareButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.readAttributes(context, attrs);
    }

    public SquareButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.readAttributes(context, attrs);
    }

    public void initScreenMetrics(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point apparentSize = new Point();
        display.getSize(apparentSize);

        this.screenWidth = apparentSize.x;
        this.screenHeight = apparentSize.y;

        this.reservedSize = (int)(context.getResources().getDimension(R.dimen.recent_full) * 6.0F);
    }

    public void readAttributes(Context context, AttributeSet attrs)
    {
        this.initScreenMetrics(context);
        // Read with a null namespace, so the attribute is matched without a prefix; a non-numeric
        // value leaves rowCount at 3.
        String rowCountString = attrs.getAttributeValue(null, "squareButtonRowCount");
        if(rowCountString != null)
        {
            try
            {
                this.rowCount = Integer.parseInt(rowCountString);
            }
            catch (Exception ex)
            {
                // Keep the default row count
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int minSize = View.MeasureSpec.getSize(widthMeasureSpec);
        minSize = Math.min(minSize, View.MeasureSpec.getSize(heightMeasureSpec));

        float ratioReduction = 1.0f;

        if(this.screenHeight > 0 && this.screenWidth > 0)
        {
            final float RATIO_MEDIUM = 0.5685F;
            final float RATIO_WIDE = 0.606F;
            final float RATIO_TALL = 0.56155556F;

            float max = Math.max(this.screenHeight, this.screenWidth);
            float min = Math.min(this.screenWidth, this.screenHeight);

            // Short side over long side, so orientation does not matter: 1080 by 1920 gives
            // 0.5625, which falls between RATIO_TALL and RATIO_MEDIUM, so the factor is 0.50.
            float screenRatio = min / max;

            if(screenRatio < RATIO_TALL)
            {
                ratioReduction = 0.40f;
            }
            else if (screenRatio < RATIO_MEDIUM)
            {
                ratioReduction = 0.50f;
            }
            else if (screenRatio < RATIO_WIDE)
            {
                ratioReduction = 0.60f;
            }
        }

        int size = (int)(minSize * ratioReduction);

        // Use screen width reduced by statically included pixels
        if(this.screenWidth > 0)
        {
            // Overrides the ratio-based size whenever screenWidth is positive. Example: width 1080
            // and reservedSize 180 with three rows give 900 / 3 = 300 px.
            int three = this.screenWidth - (this.reservedSize);

            int newSize = three / this.rowCount;

            size = newSize;
        }

        // Both sides get size regardless of the measure spec modes, so an AT_MOST or EXACTLY limit
        // from the parent is not applied.
        setMeasuredDimension(size, size);
    }
}

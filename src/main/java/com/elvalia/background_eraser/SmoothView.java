/*
 * Draws the tiled background, darkened when asked, and then the source bitmap masked by the
 * activity's overlay bitmap, which is read again on every draw. Both bitmaps go through the same
 * matrix, so the overlay lines up only when it has the size of the source. The view's context must
 * be an EraseActivity.
 */
package com.elvalia.background_eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;

/**
 * Preview of the smoothing step: the source bitmap masked by the activity's overlayBitmap, which
 * SmoothFragment smooths in place, over the tiled background or its darkened version.
 */
public class SmoothView extends View {

    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint darkOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public boolean darkBackground = false;
    public Bitmap sourceBitmap;
    public Bitmap bgTileBitmap;
    public Matrix drawMatrix = new Matrix();

    public SmoothView(Context context, Bitmap sourceBitmap) {
        super(context);
        this.sourceBitmap = sourceBitmap;

        // Decoded once per view; the repeating shader tiles it from the view's top-left corner.
        bgTileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg3);
        backgroundPaint.setShader(new BitmapShader(bgTileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // Same darkening as the editor view.
        darkOverlayPaint.setColor(0x77000000);
        // DST_IN keeps the source pixels already drawn, scaled by the overlay's alpha, and
        // discards the overlay's own colours.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setBackgroundDark(boolean dark) {
        darkBackground = dark;
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips a zero-sized layout, which would give a scale of 0.
        if (w <= 0 || h <= 0) return;
        // The same 90% fit as the editor and save views.
        float scale = Math.min((float) w / sourceBitmap.getWidth(), (float) h / sourceBitmap.getHeight()) * 0.9f;
        drawMatrix.reset();
        drawMatrix.postScale(scale, scale);
        drawMatrix.postTranslate((w - sourceBitmap.getWidth() * scale) / 2f, (h - sourceBitmap.getHeight() * scale) / 2f);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        if (darkBackground) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), darkOverlayPaint);
        }

        // When the overlay is null, the source is drawn without a mask.
        Bitmap overlay = ((EraseActivity) getContext()).overlayBitmap;
        // The offscreen layer confines DST_IN to the source pixels; drawn straight to the canvas,
        // the mask would also cut into the background.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(sourceBitmap, drawMatrix, imagePaint);
        if (overlay != null) {
            canvas.drawBitmap(overlay, drawMatrix, maskPaint);
        }
        canvas.restoreToCount(sc);
    }
}

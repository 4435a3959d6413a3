/*
 * SaveView previews the finished image: resultBitmap is fitted at 90% of the view and centred over
 * a tiled background. An optional solid-colour rectangle can be drawn behind the image, and the
 * activity's overlayBitmap masks it. onSizeChanged calls fitToSize to build drawMatrix, which
 * onDraw uses for every bitmap and the colour rectangle, so a size pass must come before drawing.
 * The mask is applied inside an offscreen layer with DST_IN, so the background stays untouched.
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class SaveView extends View {

    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint imagePaint     = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint maskPaint    = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Starts fully transparent; setOverlay sets the colour that mode 1 draws behind the image.
     */
    public int overlayColor = 0;
    public int overlayMode = 0;
    public Bitmap resultBitmap;
    public Matrix drawMatrix;
    public RectF  overlayRect    = new RectF();
    public Paint overlayPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);


    public SaveView(Context context, Bitmap resultBitmap) {
        super(context);

        bgTileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg3);
        backgroundPaint.setShader(new BitmapShader(bgTileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        this.resultBitmap = resultBitmap;

        // DST_IN keeps the pixels already in the layer only where the mask bitmap is opaque,
        // scaling them by its alpha.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        overlayPaint.setColor(overlayColor);


        // Canvas refuses to draw a bitmap that is not premultiplied, so the mask is switched to
        // premultiplied before onDraw uses it.
        if (((EraseActivity) getContext()).overlayBitmap != null && ((EraseActivity) getContext()).overlayBitmap.isPremultiplied() == false) {
            ((EraseActivity) getContext()).overlayBitmap.setPremultiplied(true);
        }
    }

    /**
     * Sets both values and redraws; onDraw draws the rectangle only when mode is 1.
     */
    public void setOverlay(int mode, int color) {
        overlayMode = mode;
        overlayColor = color;
        overlayPaint.setColor(overlayColor);
        invalidate();
    }


    public final void fitToSize(int viewWidth, int viewHeight) {
        // If early layout
        if (viewWidth <= 0 || viewHeight <= 0) return;

        // 1) Compute zoom so image fits entirely within view
        float sx = (float) viewWidth;
        float sy = (float) viewHeight;
        float bx = (float) resultBitmap.getWidth();
        float by = (float) resultBitmap.getHeight();
        // Example: a 1080×1920 view and a 1000×1000 result give min(1.08, 1.92) * 0.9 = 0.972,
        // then dx = 54 and dy = 474.
        float scale = Math.min(sx / bx, sy / by) * 0.9f;

        // 2) Reset matrix to identity (no scale/translate)
        drawMatrix = new Matrix();
        drawMatrix.reset();

        // 3) Apply scale transform
        drawMatrix.postScale(scale, scale);

        // 4) Compute translation to center
        float dx = (sx - bx * scale) / 2f;
        float dy = (sy - by * scale) / 2f;
        drawMatrix.postTranslate(dx, dy);

        // 5) Trigger redraw
        invalidate();
    }

    public Bitmap bgTileBitmap;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        if (overlayMode == 1) {
            // The rectangle is the bitmap's bounds mapped to view space, so the colour fills only
            // the area behind the image.
            overlayRect.set(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
            drawMatrix.mapRect(overlayRect);
            canvas.drawRect(overlayRect, overlayPaint);
        }

        // The image and mask are drawn into this layer, so DST_IN cuts only the image and not the
        // background drawn below.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(resultBitmap, drawMatrix, imagePaint);
        canvas.drawBitmap(((EraseActivity) getContext()).overlayBitmap, drawMatrix, maskPaint);
        // Restoring composites the masked layer onto the background.
        canvas.restoreToCount(sc);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on every size change, replacing drawMatrix.
        fitToSize(w, h);
    }
}

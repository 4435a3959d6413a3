/*
 * EraseView displays a bitmap being edited over a tiled background and lets the user zoom, pan and
 * paint changes into eraseBitmap with a cursor offset from the finger. onTouchEvent dispatches on
 * mode: 2 paints CLEAR strokes, 3 paints pixels copied from sourceBitmap, 1 calls
 * activity.applyEraseStroke, 0 calls activity.floodErase on release, and 4 pans while a second
 * finger is down. touchTracker converts the cursor's view position into bitmap pixels through
 * imageMatrix, which fitImageToView sets up, pinch and pan change, and clampMatrix keeps on
 * screen. onDraw draws the background, the bitmap through imageMatrix, then the cursor and handles
 * at pivotX/pivotY; onSizeChanged must run first because it sets viewWidth/viewHeight and the
 * initial matrix.
 */
package com.elvalia.background_eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import eraser.Loupe;

public class EraseView extends View {

    public Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint cursorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its CLEAR transfer mode makes painted pixels fully transparent; its stroke width is reset on
     * each ACTION_DOWN to 2 * manualRadius / scale.
     */
    public Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint cursorFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint cursorOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Semi-transparent black drawn over the tiled background only while isBackgroundDark is true.
     */
    public Paint darkOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its shader samples sourceBitmap. The repair canvas has no matrix, so each stroke pixel at
     * (x, y) takes sourceBitmap's pixel at (x, y).
     */
    public Paint repairStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Alpha 100 of 255, used in repair mode to show sourceBitmap faintly over the edited image.
     */
    public Paint previewAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint redOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 0 brush, 1 magic, 2 manual, 3 repair, 4 pinch
    public int mode = 2;

    /**
     * Maps bitmap pixels to view pixels. fitImageToView replaces it, pinch and pan change it, and
     * clampMatrix corrects it.
     */
    public Matrix imageMatrix = new Matrix();
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public RectF imageBounds = new RectF();
    public RectF viewBounds = new RectF();

    /**
     * Scratch buffer for Matrix.getValues; index 0 (MSCALE_X) is read as the current zoom.
     */
    public float[] matrixValues = new float[9];

    public float pinchScale = 1f;
    /**
     * Cursor centre in view coordinates; strokes and handles are placed relative to it.
     */
    public float pivotX;
    public float pivotY;

    /**
     * True when the gesture started on the move handle; while set, the finger moves the cursor and
     * nothing is painted.
     */
    public boolean isDragging = false;
    public float minScale = 1f;
    /**
     * Replaced in the constructor by maxScaleBase divided by the bitmap's longer side, e.g. 22000
     * / 2000 = 11.
     */
    public float maxScale = 27.5f;
    public float maxScaleBase = 220f * 100;
    public int imageWidth;
    public int imageHeight;

    public Loupe touchTracker;

    public float[] touchPoint = new float[2];
    public Paint handlePaint = new Paint(Paint.FILTER_BITMAP_FLAG);;
    public Bitmap eraseBitmap;

    /**
     * Copy of eraseBitmap taken at a magic-mode touch down, so that a short tap interrupted by a
     * second finger can be rolled back.
     */
    public Bitmap strokeBitmap;
    public Bitmap bgTileBitmap;
    public CustomPath erasePath = new CustomPath();
    public CustomPath repairPath = new CustomPath();
    /**
     * Cursor outline width, baseSize / 240; for baseSize 1080 that is 4.5 px.
     */
    public float strokeWidth = 3f;

    /**
     * Distance the cursor sits above the finger; every raw touch Y has this subtracted.
     */
    public float bottomHandleOffset;
    /**
     * Distance from the cursor up to the move handle, kept at least magicRadius by
     * setCursorOffset.
     */
    public float topHandleOffset;

    public Canvas strokeCanvas;
    public Bitmap sourceBitmap;

    public int eraseHandleColor = 0xAAFF0000;
    public int moveHandleColor = 0xAA00FF00;

    /**
     * The cast runs during construction, so the view must be created with an EraseActivity context
     * or a ClassCastException is thrown.
     */
    public EraseActivity activity = (EraseActivity) getContext();
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Zoom of imageMatrix after the last pinch or fit; magicRadius / currentScale gives the magic
     * radius in bitmap pixels.
     */
    public float currentScale;
    public Bitmap eraseHandleBitmap;
    public Bitmap moveHandleBitmap;
    public boolean isBackgroundDark = false;

    public int normalColor = eraseHandleColor;
    public int activeColor = moveHandleColor;
    public int repairColor = 0xAA0000FF;

    public RectF handleDstRect = new RectF();
    /**
     * Built from the erase icon's size and used for both icons.
     */
    public Rect handleSrcRect;
    public Canvas eraseCanvas;
    /**
     * A magic-mode touch that lasts less than this many milliseconds before a second finger lands
     * is undone as a tap.
     */
    public int tapDurationMs = 400;
    public int moveCount = 0;
    /**
     * Mode at touch down, restored when a pinch (mode 4) ends.
     */
    public int previousMode = -1;
    public ScaleGestureDetector scaleDetector;
    public long touchDownTime;

    public long lastThrottleTime = 0;
    public float dragStartX;
    public float dragStartY;
    /**
     * Recomputed on each isTouchingHandle call.
     */
    public float dragRadius = 100;

    /**
     * Band around minScale within which clampMatrix invalidates directly.
     */
    public float scaleTolerance = 0.01f;
    public long lastUpTime;
    /**
     * This and repairStrokeCanvas both draw onto eraseBitmap with no matrix, so paths must be in
     * bitmap coordinates.
     */
    public Canvas eraseStrokeCanvas;
    /**
     * Previous bitmap-space point of the current stroke; it is the control point of the next
     * quadTo segment.
     */
    public float lastX;
    public float lastY;
    public float manualRadius = 25;
    public float repairRadius = 25;
    public Canvas repairStrokeCanvas;
    /**
     * On-screen radius in view pixels; it is divided by the zoom before being handed to the
     * activity.
     */
    public float magicRadius = 71;

    public EraseView(Context context, Bitmap sourceBitmap, Bitmap eraseBitmap, int baseSize) {
        super(context);
        // baseSize must be set before setRadii, because every radius and offset is derived from
        // it.
        this.baseSize = baseSize;


        strokeWidth = baseSize / 240f;
        // The widths that setRadii sets on erasePaint and repairStrokePaint are overwritten with
        // 30 further down. ACTION_DOWN sets them again before any stroke is drawn.
        setRadii(60, 50);

        this.sourceBitmap = sourceBitmap;
        maxScale = maxScaleBase / Math.max(this.sourceBitmap.getWidth(),this.sourceBitmap.getHeight());

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // With quick scale off, a double-tap-and-drag does not zoom, so single-finger drags stay
        // free for painting.
        scaleDetector.setQuickScaleEnabled(false);
        imageWidth = this.sourceBitmap.getWidth();
        imageHeight = this.sourceBitmap.getHeight();

        touchTracker = new Loupe();

        this.eraseBitmap = eraseBitmap;

        // Same size and config as eraseBitmap, so the snapshot copy can be drawn back at 0,0 one
        // to one.
        strokeBitmap = Bitmap.createBitmap(this.eraseBitmap.getWidth(), this.eraseBitmap.getHeight(), this.eraseBitmap.getConfig());
        strokeCanvas = new Canvas(strokeBitmap);

        eraseCanvas = new Canvas(eraseBitmap);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x66FF0000);
        cursorStrokePaint.setColor(normalColor);
        cursorStrokePaint.setStyle(Paint.Style.STROKE);
        cursorStrokePaint.setStrokeWidth(strokeWidth);


        bgTileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg3);
        bgPaint.setShader(new BitmapShader(bgTileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeWidth(30);
        darkOverlayPaint.setColor(0x77000000);

        eraseStrokeCanvas = new Canvas();
        eraseStrokeCanvas.setBitmap(eraseBitmap);

        repairStrokeCanvas = new Canvas();
        repairStrokeCanvas.setBitmap(eraseBitmap);

        cursorFillPaint.setColor(normalColor);
        cursorFillPaint.setStyle(Paint.Style.FILL);
        cursorFillPaint.setStrokeWidth(strokeWidth);

        cursorOutlinePaint.setColor(normalColor);
        cursorOutlinePaint.setStyle(Paint.Style.STROKE);
        cursorOutlinePaint.setStrokeWidth(strokeWidth);
        repairStrokePaint.setStyle(Paint.Style.STROKE);
        repairStrokePaint.setStrokeWidth(30);
        // REPEAT tiling only matters outside sourceBitmap's bounds; inside them the shader maps
        // pixel for pixel.
        repairStrokePaint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        previewAlphaPaint.setAlpha(100);
        redOutlinePaint.setStyle(Paint.Style.STROKE);
        redOutlinePaint.setColor(Color.RED);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        eraseHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_erase);
        moveHandleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.handle_move);


        // Both handle icons are drawn from this source rect, which assumes the move icon has the
        // same size.
        handleSrcRect = new Rect(0, 0, eraseHandleBitmap.getWidth(), eraseHandleBitmap.getHeight());

    }

    /**
     * Works in view space: it maps the bitmap rect through imageMatrix. On an axis where the image
     * is larger than the view, it slides the image until no gap shows at either edge. Otherwise it
     * centres the image on that axis. Example: view 1080 wide, image left 50 and width 800, so cx
     * = 450 and targetX = 540 - 450 = 90.
     */
    public final void clampMatrix(float scaledWidth, float scaledHeight, boolean smooth) {
        imageBounds.set(0, 0, scaledWidth, scaledHeight);
        viewBounds.set(0, 0, viewWidth, viewHeight);

        imageMatrix.mapRect(imageBounds);
        // targetX/targetY are computed and then applied to the matrix
        float targetX = 0;
        if (viewWidth < imageBounds.width()) {
            if (imageBounds.left > viewBounds.left) {
                // Example: image 3000 wide with its left edge at 100 in a 1080-wide view gives
                // targetX = -100, pulling the edge back to 0.
                targetX = viewBounds.left - imageBounds.left;
            }
            if (imageBounds.right < viewBounds.right) {
                targetX = viewBounds.right - imageBounds.right;
            }
        } else {
            float MSW = imageBounds.width();
            float cx = (imageBounds.width()  / 2) + imageBounds.left;
            float MSX = (viewWidth  / 2);

            targetX = MSX - cx;
        }

        float targetY = 0;
        if (viewHeight < imageBounds.height()) {
            if (imageBounds.top > viewBounds.top) {
                targetY = viewBounds.top - imageBounds.top;
            }
            if (imageBounds.bottom < viewBounds.bottom) {
                targetY = viewBounds.bottom - imageBounds.bottom;
            }
        } else {
            float MSH = imageBounds.height();
            float cy = (imageBounds.height() / 2) + imageBounds.top;
            float MSY = (viewHeight / 2);

            targetY = MSY - cy;
        }

        imageMatrix.postTranslate(targetX, targetY);

        imageMatrix.getValues(matrixValues);
        // Only redraws here when the zoom is within 0.01 of minScale; onTouchEvent posts its own
        // invalidate after every event.
        if (matrixValues[Matrix.MSCALE_X] > minScale - scaleTolerance && matrixValues[Matrix.MSCALE_X] < minScale + scaleTolerance) {
            invalidate();
        }
    }

    public boolean isTouchingHandle(float touchX, float touchY) {
        // This is twice the drawn handle radius used in onDraw, so the hit area is larger than the
        // green circle.
        dragRadius = ((float)crosshairRadius / activity.defaultStrokeWidth) * 4;
        Log.e("EraseView", "dragRadius " + dragRadius);

        if (mode == 0) {
            // Brush mode draws no move handle, so it cannot be hit.
            return false;
        }

        dragStartX = pivotX;
        // Centre of the move handle, topHandleOffset above the cursor.
        dragStartY = pivotY - topHandleOffset;

        float   dx     = touchX - dragStartX;
        float   dy     = touchY - dragStartY;

        // Compares squared distances, so no square root is needed.
        return dx * dx + dy * dy < dragRadius * dragRadius;
    }


    // Helper method to draw the underlying image with transformations
    public void drawImage(Canvas canvas, Matrix matrix, Paint paint) {
        // The canvas matrix is set here and onDraw resets it with setMatrix(null) before drawing
        // the cursor in view coordinates.
        canvas.setMatrix(matrix);
        canvas.drawBitmap(eraseBitmap, 0, 0, paint);

        // In repair mode the faint source image shows which pixels a repair stroke would bring
        // back.
        if (mode == 3) {

            canvas.drawBitmap(sourceBitmap, 0, 0, previewAlphaPaint);
        }
    }

    public int viewWidth;
    public int viewHeight;

    // Size-changed: compute base scale and center image
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The tracker receives the new width before the refit below.
        touchTracker.setViewWidth(viewWidth);
        // Every size change discards the current zoom and pan.
        fitImageToView(w, h);
    }

    public int baseSize;

    public void setRadii(int manualPercent, int MagicPercent) {
        // For baseSize 1080: crosshairRadius = 100 and baseCursorSize = 18 (integer division).
        crosshairRadius = baseSize / 10.8f;
        baseCursorSize = baseSize / 60;

        // setRadiusMagic must run before setCursorOffset, which clamps the top offset to
        // magicRadius. Repair reuses the manual percent.
        setRadiusMagic(MagicPercent);
        setRadiusManual(manualPercent);
        setRadiusRepair(manualPercent);
        setCursorOffset(100);
    }
    public float getRadiusManual() {
        // Undoes the scaling in setRadiusManual and returns the 1–50 slider value before rounding.
        // For baseSize 1080 and manualRadius 41.67 it returns 25.
        return manualRadius * 648.0f / baseSize;
    }

    public float getRadiusRepair() {
        return repairRadius * 648.0f / baseSize;
    }

    public float getRadiusMagic() {
        // Undoes setRadiusMagic's scaling and returns a value in the 30–80 range.
        return magicRadius * 760.5f / baseSize;
    }

    public void setRadiusManual(int percent) {
        // Example: percent 60 maps to round(60 * 49 / 100 + 1) = 30, and with baseSize 1080 the
        // radius is 1080 * 30 / 648 = 50 px. The stroke width is the diameter.
        manualRadius = baseSize * mapRange(percent, 0,100, 1,50) / 648f;
        erasePaint.setStrokeWidth(manualRadius * 2);
    }

    public void setCursorOffset(int percent) {
        // Both offsets start equal. For percent 100 and baseSize 1080 they are 356.4 px.
        bottomHandleOffset = baseSize * percent * 0.33f / 100;
        topHandleOffset = baseSize * percent * 0.33f / 100;

        // Keeps the move handle from sitting closer to the cursor than the magic ring's radius.
        if (topHandleOffset < magicRadius) {
            topHandleOffset = magicRadius;
        }
    }

    public void setRadiusMagic(int percent) {
        int MinSize = 30;
        int MaxSize = 80;
        int Min = 0;
        int Max = 100;

        int val = mapRange(percent, Min, Max, MinSize, MaxSize);

        // Example: percent 50 maps to 55, and with baseSize 1080 the radius is 1080 * 55 / 760.5 ≈
        // 78.1 px.
        magicRadius = baseSize * val / 760.5f;
    }

    public void setRadiusRepair(int percent) {
        repairRadius = baseSize * mapRange(percent, 0,100, 1,50) / 648f;
        repairStrokePaint.setStrokeWidth(repairRadius * 2);
    }

    public int mapRange(int value, int Min, int Max, int MinSize, int MaxSize) {
        // Linear interpolation with rounding; inputs outside Min..Max are extrapolated, not
        // clamped. Min equal to Max would divide by zero, but every call here passes 0 and 100.
        return (int) (Math.round((float) (value - Min) * (MaxSize - MinSize) / (Max - Min) + MinSize));
    }

    public final void fitImageToView(int w, int h) {
        // If early layout
        if (w <= 0 || h <= 0) return;

        // 1) Compute zoom so image fits entirely within view
        float sx = (float) w;
        float sy = (float) h;
        float bx = (float) sourceBitmap.getWidth();
        float by = (float) sourceBitmap.getHeight();
        // The 0.9 factor leaves a margin. Example: a 1080×1920 view and a 2000×3000 bitmap give
        // min(0.54, 0.64) * 0.9 = 0.486.
        float scale = Math.min(sx / bx, sy / by) * 0.9f;
        // Becomes the pinch zoom-out floor, so the user cannot shrink the image below this fit.
        minScale = scale;

        currentScale = scale;

        // 2) Reset matrix to identity (no scale/translate)
        imageMatrix = new Matrix();
        imageMatrix.reset();

        // 3) Apply scale transform
        imageMatrix.postScale(scale, scale);

        // 4) Compute translation to center
        float dx = (sx - bx * scale) / 2f;
        // With the example numbers above: dx = (1080 - 972) / 2 = 54 and dy = (1920 - 1458) / 2 =
        // 231.
        float dy = (sy - by * scale) / 2f;
        imageMatrix.postTranslate(dx, dy);

        // 5) Initialize pivot at view center
        pivotX = w / 2;
        pivotY = h / 2;

        // 6) Trigger redraw
        invalidate();
    }

    // Draw the view: background, transformed image, cursor
    @Override
    public void onDraw(Canvas canvas) {
        // 1) Background
        canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint);
        if (isBackgroundDark) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), darkOverlayPaint);
        }

        drawImage(canvas, imageMatrix, bitmapPaint);
        // Clears the image transform so the cursor and handles are drawn in view pixels.
        canvas.setMatrix(null);

        // Resets the colour, since the mode branches below may have left fillPaint in activeColor.
        fillPaint.setColor(eraseHandleColor);

        if (mode == 1) {
            imageMatrix.getValues(matrixValues);

            if (isDragging) {
                cursorStrokePaint.setColor(activeColor);
                fillPaint.setColor(activeColor);
            } else {
                cursorStrokePaint.setColor(normalColor);
                fillPaint.setColor(normalColor);
            }

            canvas.drawCircle(pivotX, pivotY, magicRadius, cursorStrokePaint);
            // The magic cursor is a ring of magicRadius with a solid dot one quarter of that
            // radius.
            canvas.drawCircle(pivotX, pivotY, magicRadius / 4, fillPaint);

        } else if (mode == 0) {
            if (isDragging) {
                cursorFillPaint.setColor(activeColor);
                fillPaint.setColor(activeColor);
            } else {
                cursorFillPaint.setColor(normalColor);
                fillPaint.setColor(normalColor);
            }
            // The outline keeps normalColor; only the cross lines and the centre dot switch to
            // activeColor while dragging.
            canvas.drawCircle(pivotX, pivotY, crosshairRadius, cursorOutlinePaint);
            canvas.drawCircle(pivotX, pivotY, centerDotRadius, fillPaint);
            canvas.drawLine(pivotX - crosshairRadius, pivotY, pivotX + crosshairRadius, pivotY, cursorFillPaint);
            canvas.drawLine(pivotX, pivotY - crosshairRadius, pivotX, pivotY + crosshairRadius, cursorFillPaint);
        } else if (mode == 2) {
            cursorFillPaint.setColor(normalColor);
            if (isDragging) {
                cursorFillPaint.setColor(activeColor);
            }
            canvas.drawCircle(pivotX, pivotY, manualRadius, cursorFillPaint);
        } else if (mode == 3) {
            // Repair uses blue so it can be told apart from erase, but it turns green while
            // dragging like the other modes.
            cursorFillPaint.setColor(repairColor);
            if (isDragging) {
                cursorFillPaint.setColor(activeColor);
            }
            canvas.drawCircle(pivotX, pivotY, repairRadius, cursorFillPaint);
        }

        // During a pinch no handles are drawn.
        if (mode != 4) { // pinch mode

            // Example: crosshairRadius 100 and defaultStrokeWidth 50 give radius 4; dragRadius is
            // then 8.
            float menuHandleRadius = 2f * (float)crosshairRadius /activity.defaultStrokeWidth / 1;
            // The icon's half-size is 0.6 of the handle radius, so it fits inside the circle.
            float iconSize = menuHandleRadius * 0.6f;

            // Erase handle
            fillPaint.setColor(eraseHandleColor);
            // Because the cursor sits bottomHandleOffset above the finger, this handle is drawn
            // right under the finger during a normal stroke.
            canvas.drawCircle(pivotX, pivotY + bottomHandleOffset, menuHandleRadius, fillPaint);

            handleDstRect.set(pivotX - iconSize, pivotY + bottomHandleOffset - iconSize, pivotX + iconSize, pivotY  + bottomHandleOffset + iconSize);
            canvas.drawBitmap(eraseHandleBitmap, handleSrcRect, handleDstRect, handlePaint);

            // Matches isTouchingHandle, which reports no move handle in brush mode.
            if (mode != 0) {
                // Move handle
                fillPaint.setColor(moveHandleColor);
                canvas.drawCircle(pivotX, pivotY - topHandleOffset, menuHandleRadius, fillPaint);

                handleDstRect.set(pivotX - iconSize, pivotY - topHandleOffset - iconSize, pivotX + iconSize, pivotY  - topHandleOffset + iconSize);
                canvas.drawBitmap(moveHandleBitmap, handleSrcRect, handleDstRect, handlePaint);
            }
        }
    }


    // Scale listener for pinch zoom
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float fx = detector.getFocusX();
            float fy = detector.getFocusY();
            pinchScale = detector.getScaleFactor();

            // Clamp the per-event scale factor
            pinchScale = Math.max(0.1f, Math.min(pinchScale, 5.0f));

            imageMatrix.postScale(pinchScale, pinchScale, fx, fy);
            imageMatrix.getValues(matrixValues);
            float current = matrixValues[Matrix.MSCALE_X];
            // Both bounds are checked against the same reading. Example: minScale 0.486 and a
            // reading of 0.4 give a counter-scale of 1.215 around the same focus, bringing it back
            // to the floor.
            if (current < minScale) {
                // Counter-scale to minimum
                float factor = minScale / current;
                imageMatrix.postScale(factor, factor, fx, fy);
            }
            if (current > maxScale) {
                // Counter-scale to maximum
                float factor = maxScale / current;
                imageMatrix.postScale(factor, factor, fx, fy);
            }

            imageMatrix.getValues(matrixValues);
            currentScale = matrixValues[Matrix.MSCALE_X];
            invalidate();
            // Returning true tells the detector the event was used, so the next factor is measured
            // from this one.
            return true;
        }
    }

    // Touch handling for erase, move, and zoom modes
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so pinch zoom runs alongside the two-finger pan
        // handled in the switch below.
        scaleDetector.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        float touchX = 0;
        float touchY = 0;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Saved so that ACTION_UP can return here after any pinch.
                previousMode = mode;
                touchDownTime = System.currentTimeMillis();
                moveCount = 0;
                // Must run before pivotX/pivotY are moved, because the hit test uses the cursor
                // position from the previous gesture.
                isDragging = isTouchingHandle(event.getX(), event.getY());
                touchX = event.getX();
                touchY = event.getY() - bottomHandleOffset;

                pivotX = touchX;
                pivotY = touchY;

                if (isDragging) {
                    // pivotY becomes fingerY + topHandleOffset, which keeps the move handle (drawn
                    // topHandleOffset above the cursor) under the finger.
                    pivotY = topHandleOffset + bottomHandleOffset + touchY;
                }

                imageMatrix.getValues(matrixValues);
                activePointerId = event.getPointerId(0) ;

                // Maps the cursor point through imageMatrix; getImageX/getImageY return the result
                // in bitmap pixels.
                touchTracker.mapTouch(imageMatrix, touchX, touchY);

                if (!isDragging) {

                    if (mode == 2) {

                        float balancedX = touchTracker.getImageX();
                        float balancedY = touchTracker.getImageY();
                        lastX = balancedX;
                        lastY = balancedY;

                        erasePath.reset();
                        erasePath.moveTo(balancedX, balancedY);
                        float scale = matrixValues[0];

                        // Dividing by the zoom keeps the on-screen width at 2 * manualRadius.
                        // Example: radius 50 at zoom 0.5 gives 200 bitmap px.
                        erasePaint.setStrokeWidth(2f * manualRadius / scale);

                        eraseStrokeCanvas.drawPath(erasePath, erasePaint);

                    }

                    if (mode == 3) {
                        float balancedX = touchTracker.getImageX();
                        float balancedY = touchTracker.getImageY();
                        lastX = balancedX;
                        lastY = balancedY;

                        repairPath.reset();
                        repairPath.moveTo(balancedX, balancedY);
                        float scale = matrixValues[0];

                        repairStrokePaint.setStrokeWidth(2f * repairRadius / scale);

                        repairStrokeCanvas.drawPath(repairPath, repairStrokePaint);

                    }

                    if (mode == 1) {

                        // Takes the snapshot before applyEraseStroke changes eraseBitmap, so
                        // ACTION_POINTER_DOWN can restore the state from before this touch.
                        strokeBitmap.eraseColor(0);
                        strokeCanvas.drawBitmap(eraseBitmap, 0, 0, handlePaint);
                        touchDownTime = System.currentTimeMillis();

                        clampMatrix(imageWidth, imageHeight, false);

                        pivotX = touchX;
                        pivotY = touchY;

                        int px = (int) touchTracker.getImageX();
                        int py = (int) touchTracker.getImageY();

                        // Convert the on-screen diameter to bitmap pixels
                        float scale = matrixValues[0];
                        // Example: magicRadius 78 at zoom 0.5 gives a 312 bitmap-pixel diameter.
                        float realRadius = (magicRadius * 2.0f) / scale;

                        // Runs before applyEraseStroke, which then receives activity.zoomLevel.
                        activity.updateZoomLevel(realRadius);
                        activity.applyEraseStroke(
                                eraseBitmap,
                                px,
                                py,
                                Action.TYPE_NONE,
                                false,
                                magicRadius / currentScale,
                                activity.zoomLevel
                        );

                    }

                }


                break;

            case MotionEvent.ACTION_MOVE:

                int pointerIndex = event.findPointerIndex(activePointerId);
                touchX = event.getX(pointerIndex);
                touchY = event.getY(pointerIndex) - bottomHandleOffset;

                int numPointers = event.getPointerCount();
                // With two fingers down, the active finger's movement pans the image while the
                // scale detector zooms it.
                if (numPointers == 2) {
                    float dx = touchX - pivotX;
                    float dy = touchY - pivotY;
                    imageMatrix.postTranslate(dx, dy);
                    clampMatrix(imageWidth, imageHeight, false);
                    pivotX = touchX;
                    pivotY = touchY;
                }

                if (numPointers == 1) {
                    if (!isDragging) {
                        if (mode == 2) {

                            touchTracker.mapTouch(imageMatrix, touchX, touchY);
                            float balancedX = touchTracker.getImageX();
                            float balancedY = touchTracker.getImageY();
                            // The last point is the control point and the midpoint is the end
                            // point, which smooths the line. The whole path is redrawn onto
                            // eraseBitmap on each move; repeated CLEAR leaves the same result.
                            erasePath.quadTo(lastX, lastY, (lastX + balancedX) / 2, (lastY + balancedY) / 2);
                            eraseStrokeCanvas.drawPath(erasePath, erasePaint);
                            pivotX = touchX;
                            pivotY = touchY;
                            lastX = balancedX;
                            lastY = balancedY;
                            moveCount++;

                        } else if (mode == 1) {

                            touchTracker.mapTouch(imageMatrix, touchX, touchY);

                            // Accepts at most one magic stroke per 25 ms. A rejected event returns
                            // false before the bounds update and redraw at the end.
                            if (!passesThrottle()) return false;

                            clampMatrix(imageWidth, imageHeight, false);

                            pivotX = touchX;
                            pivotY = touchY;

                            int px = (int) touchTracker.getImageX();
                            int py = (int) touchTracker.getImageY();

                            activity.applyEraseStroke(
                                    eraseBitmap,
                                    px,
                                    py,
                                    Action.TYPE_GROUP,
                                    false,
                                    magicRadius / currentScale,
                                    activity.zoomLevel
                            );

                            moveCount++;

                        } else if (mode == 3) {

                            touchTracker.mapTouch(imageMatrix, touchX, touchY);
                            float balancedX = touchTracker.getImageX();
                            float balancedY = touchTracker.getImageY();
                            repairPath.quadTo(lastX, lastY, (lastX + balancedX) / 2, (lastY + balancedY) / 2);
                            repairStrokeCanvas.drawPath(repairPath, repairStrokePaint);
                            pivotX = touchX;
                            pivotY = touchY;
                            lastX = balancedX;
                            lastY = balancedY;

                        } else if (mode == 4) {
                            float dx = touchX - pivotX;
                            float dy = touchY - pivotY;
                            imageMatrix.postTranslate(dx, dy);
                            clampMatrix(imageWidth, imageHeight, false);
                            pivotX = touchX;
                            pivotY = touchY;
                        }
                    } else {
                        pivotX = touchX;
                        pivotY = topHandleOffset + bottomHandleOffset + touchY;

                        // The mapped Y is fingerY + bottomHandleOffset. It equals the new pivotY
                        // only while the two offsets are equal, which holds unless setCursorOffset
                        // raised topHandleOffset to magicRadius.
                        touchTracker.mapTouch(imageMatrix, touchX, bottomHandleOffset * 2 + touchY);
                        clampMatrix(imageWidth, imageHeight, false);
                    }
                }

                // Overrides the pivot set in the branches above, for one or two fingers, with the
                // same formulas used at touch down.
                if (isDragging) {
                    pivotX = touchX;
                    pivotY = touchY + (bottomHandleOffset + topHandleOffset);
                } else {
                    pivotX = touchX;
                    pivotY = touchY;
                }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Any second finger switches to pinch mode, and ACTION_UP restores previousMode.
                mode = 4;

                if (previousMode == 1) {
                    long touchUpTime = System.currentTimeMillis();
                    // A quick tap is undone: eraseBitmap is cleared and the snapshot drawn back. A
                    // longer press is closed as a TYPE_PATH stroke at a point outside the bitmap.
                    if (touchUpTime - touchDownTime < tapDurationMs) {
                        Canvas tempCanvas = new Canvas(eraseBitmap);

                        // Clearing first makes the restore exact; drawing the snapshot over the
                        // edited pixels would blend with any partly transparent ones.
                        eraseBitmap.eraseColor(Color.TRANSPARENT);
                        tempCanvas.drawBitmap(strokeBitmap, 0, 0, handlePaint);
                    } else {
                        activity.applyEraseStroke(eraseBitmap, -300, -300, Action.TYPE_PATH, false, magicRadius/ currentScale, activity.zoomLevel);
                    }
                }

                // fall through: both pointer events hand over the active pointer
            case MotionEvent.ACTION_POINTER_UP:
                lastUpTime = System.currentTimeMillis();

                clampMatrix(imageWidth, imageHeight, true);

                int actionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                // If the finger going up was the active one, the other of the first two takes
                // over. Its position becomes the pivot so the next pan delta does not jump.
                if (event.getPointerId(actionIndex) == activePointerId) {
                    int newPointerIndex = (actionIndex == 0) ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    pivotX = event.getX(newPointerIndex);
                    pivotY = event.getY(newPointerIndex) - bottomHandleOffset;
                }

                break;

            case MotionEvent.ACTION_UP:

                int upIndex = event.findPointerIndex(activePointerId);
                touchX = event.getX(upIndex);
                touchY = event.getY(upIndex) - bottomHandleOffset;

                if (!isDragging) {

                    if (mode == 2) {
                        // Uses the point last mapped by the tracker at the previous move or down,
                        // not the lift position.
                        float balancedX = touchTracker.getImageX();
                        float balancedY = touchTracker.getImageY();
                        lastX = balancedX;
                        lastY = balancedY;
                        erasePath.lineTo(balancedX, balancedY);
                        eraseStrokeCanvas.drawPath(erasePath, erasePaint);

                        // The recorded width is in bitmap pixels, as set at touch down.
                        Action stroke = new Action(erasePath, erasePaint.getStrokeWidth());

                        activity.pushAction(stroke, false);
                        erasePath.reset();

                    } else if (mode == 0) {
                        // Brush mode acts only on release and maps the lift position fresh.
                        touchTracker.mapTouch(imageMatrix, touchX, touchY);

                        int px = (int) touchTracker.getImageX();
                        int py = (int) touchTracker.getImageY();

                        activity.floodErase(eraseBitmap, px, py, true, false, activity.brushSize);

                    } else if (mode == 3) {
                        float balancedX = touchTracker.getImageX();
                        float balancedY = touchTracker.getImageY();
                        lastX = balancedX;
                        lastY = balancedY;
                        repairPath.lineTo(balancedX, balancedY);
                        repairStrokeCanvas.drawPath(repairPath, repairStrokePaint);

                        Action stroke = new Action(repairPath, repairStrokePaint.getStrokeWidth(), true);

                        activity.pushAction(stroke, false);
                        repairPath.reset();

                    } else if (mode == 1) {
                        clampMatrix(imageWidth, imageHeight, false);

                        int px = (int) touchTracker.getImageX();
                        int py = (int) touchTracker.getImageY();

                        activity.applyEraseStroke(eraseBitmap, px, py, Action.TYPE_PATH, false, magicRadius/ currentScale, activity.zoomLevel);
                    }

                    // The active pointer is cleared only for painting gestures; a move-handle drag
                    // keeps it until the next ACTION_DOWN.
                    clampMatrix(imageWidth, imageHeight, true);
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                }

                if (mode == 4) {
                    mode = previousMode;
                }

                isDragging = false;

                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }


        // Runs after every handled event; a throttled magic move returns before reaching it.
        touchTracker.updateBounds(imageMatrix, viewWidth, viewHeight);
        postInvalidate();
        return true;
    }

    public int centerDotRadius = 10;
    public float crosshairRadius = 100;
    public final boolean passesThrottle() {
        long now = System.currentTimeMillis();
        // Accepts an event only if more than 25 ms have passed since the last accepted one. The
        // first call always passes, since lastThrottleTime starts at 0.
        if (now - lastThrottleTime > 25L) {
            lastThrottleTime = now;
            return true;
        }
        return false;
    }
    public float baseCursorSize = 18;
    public void setBackgroundDark(boolean dark) {
        isBackgroundDark = dark;
        invalidate(); // Redraws to show the change
    }
}

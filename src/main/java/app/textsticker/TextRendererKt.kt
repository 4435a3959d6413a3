/*
 * Renders a text sticker onto a Canvas in one of two modes. The horizontal mode is placed by
 * transformMatrix and rotationMatrix, and the vertical mode by containerMatrix and resizeMatrix.
 * Each mode draws a background, then up to three StaticLayout passes (shadow, stroke, fill) so the
 * fill lands on top, then an optional border and button bitmaps. Layouts come from createLayout,
 * which reuses TextLayoutCache entries keyed by the sticker's cache key plus a per-layer suffix.
 * Each matrix change is wrapped in save and restoreToCount.
 */
package app.textsticker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.abs

/**
 * Applies the matrix for this one draw only. restoreToCount in finally returns the canvas to its
 * prior state even if drawing throws, so later layers are not transformed twice.
 */
private fun drawLayout(staticLayout: StaticLayout, canvas: Canvas, matrix: Matrix) {
    val checkPoint = canvas.save()
    canvas.concat(matrix)
    try {
        staticLayout.draw(canvas)
    } finally {
        canvas.restoreToCount(checkPoint)
    }
}

/**
 * motionMatrix is applied outermost and affects everything drawn here. Buttons are drawn only when
 * isFlip is true and isCopy is false, and then all five bitmaps must be non-null or the !! calls
 * throw.
 */
internal fun Canvas.drawHorizontalText(
    textModel: TextSticker,
    isFlip: Boolean,
    cancelButton: Bitmap?,
    flipButton: Bitmap?,
    resizeButton: Bitmap?,
    rotateButton: Bitmap?,
    styleButton: Bitmap?,
    isCopy: Boolean = false,
    motionMatrix: Matrix = Matrix()
) {
    // A negative width or empty text draws nothing. The return comes before save, so there is no
    // saved state to unwind.
    if (textModel.getTextWidth() < 0 || textModel.getText().isEmpty()) {
        return
    }
    val checkPoint = save()

    concat(motionMatrix)
    try {
        val transformMatrix = textModel.transformMatrix
        // The inner save confines transformMatrix to the background rectangle, so the text layers
        // after restoreToCount use rotationMatrix on top of motionMatrix alone.
        val t = save()
        concat(transformMatrix)
        drawRoundRect(textModel.bounds, 5f, 5f, textModel.backgroundPaint)
        restoreToCount(t)

        //draw shadow context
        if (textModel.hasShadow()) {
            // Each layer uses a different paint, so the suffix gives it its own cache entry.
            // Without it, the shadow layout would be reused for stroke and fill.
            drawLayout(
                createLayout(
                    textModel.getCacheKey() + "_shadow",
                    textModel.getText(),
                    textModel.shadowTextPaint,
                    textModel.getTextWidth().toInt(),
                    textModel.getAlignment(),
                    textModel.getLineSpacing()
                ),
                this,
                textModel.rotationMatrix
            )
        }

        //draw stroke text context
        if (textModel.hasStroke()) {
            drawLayout(
                createLayout(
                    textModel.getCacheKey() + "_stroke",
                    textModel.getText(),
                    textModel.strokeTextPaint,
                    textModel.getTextWidth().toInt(),
                    textModel.getAlignment(),
                    textModel.getLineSpacing()
                ),
                this,
                textModel.rotationMatrix
            )
        }

        //draw front text context
        drawLayout(
            createLayout(
                textModel.getCacheKey() + "_front",
                textModel.getText(),
                textModel.fillTextPaint,
                textModel.getTextWidth().toInt(),
                textModel.getAlignment(),
                textModel.getLineSpacing()
            ),
            this,
            textModel.rotationMatrix
        )

        //draw action buttons
        if (isFlip && isCopy.not()) {
            val t = save()
            concat(textModel.transformMatrix)

            // Dividing by both scales keeps the border a fixed width on screen. A control width of
            // 4 with transform scale 2 and motion scale 1.5 gives 4 / 3 ≈ 1.33 local units, which
            // the two scales multiply back to 4.
            textModel.borderPaint.strokeWidth = textModel.getControlStrokeWidth() /
                    (textModel.transformMatrix.getScaleX() *
                            motionMatrix.getScaleX())
            drawRect(textModel.bounds, textModel.borderPaint)

            restoreToCount(t)

            // Buttons are drawn after transformMatrix is restored, so their own matrices apply
            // under motionMatrix only and do not scale with the text box.
            drawBitmap(
                cancelButton!!,
                textModel.topLeftMatrix,
                textModel.outlinePaint
            )

            drawBitmap(
                flipButton!!,
                textModel.topRightMatrix,
                textModel.outlinePaint
            )

            drawBitmap(
                resizeButton!!,
                textModel.bottomLeftMatrix,
                textModel.outlinePaint
            )

            drawBitmap(
                rotateButton!!,
                textModel.bottomRightMatrix,
                textModel.outlinePaint
            )

            drawBitmap(
                styleButton!!,
                textModel.rightMatrix,
                textModel.outlinePaint
            )
        }
    } finally {
        restoreToCount(checkPoint)
    }
}

/**
 * Uses the same layering as drawHorizontalText, positioned by containerMatrix and resizeMatrix.
 * Its layouts wrap to half the container width under the snap cache key, and it draws only two
 * buttons. It has no early return for empty text.
 */
internal fun Canvas.drawVerticalText(
    textModel: TextSticker,
    isFlip: Boolean,
    cancelButton: Bitmap?,
    flipButton: Bitmap?,
    isCopy: Boolean = false,
    motionMatrix: Matrix
) {
    val checkPoint = save()

    concat(motionMatrix)
    try {
        val transformMatrix = textModel.containerMatrix
        val t = save()
        concat(transformMatrix)
        drawRect(textModel.containerRect, textModel.containerPaint)
        restoreToCount(t)

        //draw shadow context
        if (textModel.hasShadow()) {
            drawLayout(
                createLayout(
                    textModel.getSnapCacheKey() + "_shadow",
                    textModel.getText(),
                    textModel.shadowTextPaint,
                    textModel.getHalfContainerWidth().toInt(),
                    textModel.getAlignment(),
                    textModel.getLineSpacing()
                ),
                this,
                textModel.resizeMatrix
            )
        }

        //draw stroke text context
        if (textModel.hasStroke()) {
            drawLayout(
                createLayout(
                    textModel.getSnapCacheKey() + "_stroke",
                    textModel.getText(),
                    textModel.strokeTextPaint,
                    textModel.getHalfContainerWidth().toInt(),
                    textModel.getAlignment(),
                    textModel.getLineSpacing()
                ),
                this,
                textModel.resizeMatrix
            )
        }

        //draw front text context
        drawLayout(
            createLayout(
                textModel.getSnapCacheKey() + "_front",
                textModel.getText(),
                textModel.fillTextPaint,
                textModel.getHalfContainerWidth().toInt(),
                textModel.getAlignment(),
                textModel.getLineSpacing()
            ),
            this,
            textModel.resizeMatrix
        )

        //draw action buttons
        if (isFlip && isCopy.not()) {
            val t1 = save()
            concat(textModel.containerMatrix)
            // Keeps the same fixed on-screen border width, here using the containerMatrix scale.
            textModel.borderPaint.strokeWidth = textModel.getControlStrokeWidth() /
                    (textModel.containerMatrix.getScaleX() * motionMatrix.getScaleX())
            drawRect(textModel.containerRect, textModel.borderPaint)
            restoreToCount(t1)

            drawBitmap(
                cancelButton!!,
                textModel.snapCancelMatrix,
                textModel.outlinePaint
            )

            drawBitmap(
                flipButton!!,
                textModel.snapToNormalMatrix,
                textModel.outlinePaint
            )
        }

    } finally {
        restoreToCount(checkPoint)
    }
}

/**
 * A cache hit returns the stored layout without comparing text, paint or width, so any change that
 * should alter the layout needs a different key. On a miss, abs makes the width positive, line
 * spacing is a pure multiplier with no extra added, and font padding is left out.
 */
private fun createLayout(
    textKey: String,
    text: CharSequence,
    textPaint: TextPaint,
    textWidth: Int,
    alignment: Layout.Alignment,
    lineSpace: Float
): StaticLayout {
    var staticLayout = TextLayoutCache.get(textKey)
    if (staticLayout == null) {
        staticLayout = StaticLayout.Builder.obtain(
            text,
            0,
            text.length,
            textPaint,
            abs(textWidth)
        ).setAlignment(alignment)
            .setLineSpacing(0f, lineSpace)
            .setIncludePad(false)
            .build()
        TextLayoutCache.put(textKey, staticLayout)
    }
    return staticLayout
}

/**
 * Returns the same cache entry that drawVerticalText uses for its fill layer, so measuring and
 * drawing share one layout.
 */
internal fun createVerticalLayout(textModel: TextSticker): StaticLayout {
    return createLayout(
        textModel.getSnapCacheKey() + "_front",
        textModel.getText(),
        textModel.fillTextPaint,
        textModel.getHalfContainerWidth().toInt(),
        textModel.getAlignment(),
        textModel.getLineSpacing()
    )
}

/**
 * Shares the fill-layer entry used by drawHorizontalText.
 */
internal fun createHorizontalLayout(textModel: TextSticker): StaticLayout {
    return createLayout(
        textModel.getCacheKey() + "_front",
        textModel.getText(),
        textModel.fillTextPaint,
        textModel.getTextWidth().toInt(),
        textModel.getAlignment(),
        textModel.getLineSpacing()
    )
}

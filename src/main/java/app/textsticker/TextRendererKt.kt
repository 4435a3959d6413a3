package app.textsticker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.abs

/**
 * The matrix applies only to this draw. Restoring in finally keeps saves balanced even if drawing
 * throws.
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
    // Returns before save, so nothing needs restoring for empty text or negative width.
    if (textModel.getTextWidth() < 0 || textModel.getText().isEmpty()) {
        return
    }
    val checkPoint = save()

    // motionMatrix wraps every draw below, including the buttons, so everything follows the motion
    // transform.
    concat(motionMatrix)
    try {
        val transformMatrix = textModel.getTransformMatrix()
        // The transform applies only to the background. It is restored before the text draws with
        // its own matrix.
        val t = save()
        concat(transformMatrix)
        drawRoundRect(textModel.getBounds(), 5f, 5f, textModel.getBackgroundPaint())
        restoreToCount(t)

        //draw shadow context
        if (textModel.hasShadow()) {
            // Shadow, stroke and fill draw in that order so later layers cover earlier ones and
            // the fill ends on top. Each layer has its own key suffix because each uses a
            // different paint.
            drawLayout(
                createLayout(
                    textModel.getLayoutKey() + "_shadow",
                    textModel.getText(),
                    textModel.getShadowTextPaint(),
                    textModel.getTextWidth().toInt(),
                    textModel.getAlignment(),
                    textModel.getLineSpacing()
                ),
                this,
                textModel.getTextMatrix()
            )
        }

        //draw stroke text context
        if (textModel.hasStroke()) {
            drawLayout(
                createLayout(
                    textModel.getLayoutKey() + "_stroke",
                    textModel.getText(),
                    textModel.getStrokeTextPaint(),
                    textModel.getTextWidth().toInt(),
                    textModel.getAlignment(),
                    textModel.getLineSpacing()
                ),
                this,
                textModel.getTextMatrix()
            )
        }

        //draw front text context
        drawLayout(
            createLayout(
                textModel.getLayoutKey() + "_front",
                textModel.getText(),
                textModel.getFillTextPaint(),
                textModel.getTextWidth().toInt(),
                textModel.getAlignment(),
                textModel.getLineSpacing()
            ),
            this,
            textModel.getTextMatrix()
        )

        //draw action buttons
        if (isFlip && isCopy.not()) {
            val t = save()
            concat(textModel.getTransformMatrix())

            // Divides out both scales so the border looks the same width on screen. E.g. width 4
            // at total scale 2 is set to 2, which scales back to 4.
            textModel.getBorderPaint().strokeWidth = textModel.getActionStrokeWidth() /
                    (textModel.getTransformMatrix().getScaleX() *
                            motionMatrix.getScaleX())
            drawRect(textModel.getBounds(), textModel.getBorderPaint())

            restoreToCount(t)

            // Buttons draw after the restore, so their own matrices apply in motion space only.
            // All five bitmaps must be non-null when isFlip is set and isCopy is not.
            drawBitmap(
                cancelButton!!,
                textModel.getTopLeftMatrix(),
                textModel.getOutlinePaint()
            )

            drawBitmap(
                flipButton!!,
                textModel.getTopRightMatrix(),
                textModel.getOutlinePaint()
            )

            drawBitmap(
                resizeButton!!,
                textModel.getBottomLeftMatrix(),
                textModel.getOutlinePaint()
            )

            drawBitmap(
                rotateButton!!,
                textModel.getBottomRightMatrix(),
                textModel.getOutlinePaint()
            )

            drawBitmap(
                styleButton!!,
                textModel.getRightMatrix(),
                textModel.getOutlinePaint()
            )
        }
    } finally {
        restoreToCount(checkPoint)
    }
}

/**
 * Draws in the container rect, wraps text at half the container width, and shows only cancel and
 * flip buttons. Unlike the horizontal version, it has no early return for empty text.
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
        val transformMatrix = textModel.getContainerMatrix()
        val t = save()
        concat(transformMatrix)
        drawRect(textModel.getContainerRect(), textModel.getContainerPaint())
        restoreToCount(t)

        //draw shadow context
        if (textModel.hasShadow()) {
            drawLayout(
                createLayout(
                    textModel.getContainerKey() + "_shadow",
                    textModel.getText(),
                    textModel.getShadowTextPaint(),
                    textModel.getHalfContainerWidth().toInt(),
                    textModel.getAlignment(),
                    textModel.getLineSpacing()
                ),
                this,
                textModel.getResizeMatrix()
            )
        }

        //draw stroke text context
        if (textModel.hasStroke()) {
            drawLayout(
                createLayout(
                    textModel.getContainerKey() + "_stroke",
                    textModel.getText(),
                    textModel.getStrokeTextPaint(),
                    textModel.getHalfContainerWidth().toInt(),
                    textModel.getAlignment(),
                    textModel.getLineSpacing()
                ),
                this,
                textModel.getResizeMatrix()
            )
        }

        //draw front text context
        drawLayout(
            createLayout(
                textModel.getContainerKey() + "_front",
                textModel.getText(),
                textModel.getFillTextPaint(),
                textModel.getHalfContainerWidth().toInt(),
                textModel.getAlignment(),
                textModel.getLineSpacing()
            ),
            this,
            textModel.getResizeMatrix()
        )

        //draw action buttons
        if (isFlip && isCopy.not()) {
            val t1 = save()
            concat(textModel.getContainerMatrix())
            textModel.getBorderPaint().strokeWidth = textModel.getActionStrokeWidth() /
                    (textModel.getContainerMatrix().getScaleX() * motionMatrix.getScaleX())
            drawRect(textModel.getContainerRect(), textModel.getBorderPaint())
            restoreToCount(t1)

            drawBitmap(
                cancelButton!!,
                textModel.getSnapCancelMatrix(),
                textModel.getOutlinePaint()
            )

            drawBitmap(
                flipButton!!,
                textModel.getSnapToNormalMatrix(),
                textModel.getOutlinePaint()
            )
        }

    } finally {
        restoreToCount(checkPoint)
    }
}

/**
 * Returns the cached layout for textKey when present and ignores text, paint and width. The key
 * must therefore change whenever those do.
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
        // abs keeps the width non-negative. Spacing is a pure multiplier with no extra add, and
        // includePad off drops extra top and bottom padding.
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
 * Uses the same key as the vertical fill layer, so measurements come from the layout that is
 * actually drawn.
 */
internal fun createVerticalLayout(textModel: TextSticker): StaticLayout {
    return createLayout(
        textModel.getContainerKey() + "_front",
        textModel.getText(),
        textModel.getFillTextPaint(),
        textModel.getHalfContainerWidth().toInt(),
        textModel.getAlignment(),
        textModel.getLineSpacing()
    )
}

/**
 * Shares the horizontal fill layer's key, so it returns the drawn layout.
 */
internal fun createHorizontalLayout(textModel: TextSticker): StaticLayout {
    return createLayout(
        textModel.getLayoutKey() + "_front",
        textModel.getText(),
        textModel.getFillTextPaint(),
        textModel.getTextWidth().toInt(),
        textModel.getAlignment(),
        textModel.getLineSpacing()
    )
}

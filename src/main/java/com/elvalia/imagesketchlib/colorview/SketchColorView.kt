/*
 * Draws a rounded color swatch from a SketchColorItemViewState. setPaints stores the state,
 * configures three paints according to its color type and invalidates; onSizeChanged rebuilds the
 * full, top-half and bottom-half rects and the rounded clip path from the new size, then reapplies
 * the stored state. onDraw clips to that path and fills either the full rect or both halves.
 */
package com.elvalia.imagesketchlib.colorview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.elvalia.imagesketchlib.R

class SketchColorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Used as both the x and y corner radius of the clip path.
     */
    private val colorCornerRadius = resources.getDimension(R.dimen.colorCornerRadius)

    private var viewWidth = 0f
    private var viewHeight = 0f

    val fullRect = RectF()
    val topRect = RectF()
    val bottomRect = RectF()

    private val clipPath = Path()

    private val singlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val topPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bottomPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var colorType = SketchColorType.COLOR_SINGLE

    private var lastItemViewState: SketchColorItemViewState? = null

    /**
     * Boundary between topRect and bottomRect; a 40-pixel-high view splits at 20.
     */
    private val halfViewHeight: Float
        get() = viewHeight / 2f

    fun updateClipPath() {
        clipPath.reset()
        clipPath.addRoundRect(fullRect, colorCornerRadius, colorCornerRadius, Path.Direction.CW)
        clipPath.close()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.apply {

            // Clipping gives the plain rects rounded corners.
            clipPath(clipPath)

            when (colorType) {
                SketchColorType.COLOR_SINGLE,
                SketchColorType.COLOR_SINGLE_GRADIENT -> {
                    drawRect(fullRect, singlePaint)
                }
                // COLOR_DOUBLE paints the top with the second color and the bottom with the first;
                // COLOR_ONLY_TOP_GRADIENT puts the gradient on top and the second color below.
                SketchColorType.COLOR_DOUBLE,
                SketchColorType.COLOR_ONLY_TOP_GRADIENT -> {
                    drawRect(topRect, topPaint)
                    drawRect(bottomRect, bottomPaint)
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()

        fullRect.set(0f, 0f, viewWidth, viewHeight)
        // updateClipPath runs after these rects are set because the path is built from fullRect.
        topRect.set(0f, 0f, viewWidth, halfViewHeight)
        bottomRect.set(0f, halfViewHeight, viewWidth, viewHeight)

        updateClipPath()

        lastItemViewState?.let { setPaints(it) }
    }

    /**
     * Gradient shaders use the size known at call time. onSizeChanged rebuilds them from the last state.
     */
    fun setPaints(sketchColorItemViewState: SketchColorItemViewState) {
        val currentSketchColorType = sketchColorItemViewState.sketchColorData.type
        lastItemViewState = sketchColorItemViewState

        when (currentSketchColorType) {
            // Branches clear shaders they don't use, since a Paint with a shader ignores its
            // color's RGB.
            SketchColorType.COLOR_SINGLE -> {
                singlePaint.shader = null
                topPaint.shader = null
                singlePaint.color = sketchColorItemViewState.getDisplayColor()
            }
            SketchColorType.COLOR_DOUBLE -> {
                singlePaint.shader = null
                topPaint.shader = null
                topPaint.color = sketchColorItemViewState.getSecondColor()
                bottomPaint.color = sketchColorItemViewState.getFirstColor()
            }
            SketchColorType.COLOR_SINGLE_GRADIENT -> {
                // With no gradient list createGradient returns null, so singlePaint falls back to
                // its previous color.
                singlePaint.shader = sketchColorItemViewState.createGradient(viewWidth, viewHeight)
                topPaint.shader = null
            }
            SketchColorType.COLOR_ONLY_TOP_GRADIENT -> {
                singlePaint.shader = null
                topPaint.shader = sketchColorItemViewState.createGradient(viewWidth, viewHeight)
                bottomPaint.color = sketchColorItemViewState.getSecondColor()
            }
        }

        // colorType decides which rects onDraw fills; invalidate schedules the redraw.
        colorType = currentSketchColorType
        invalidate()
    }
}

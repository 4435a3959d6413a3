package com.elvalia.imagetransformlib.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.elvalia.imagetransformlib.ui.TransformationType

/**
 * A horizontal dial: dragging sideways turns the angle of the selected correction between
 * -maxDegree and maxDegree. Each correction keeps its own angle, so switching back to one shows
 * the angle it was left at.
 */
class AngleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnAngleDetectorListener {
        fun onAngleDetected(angle: Double)
    }

    val maxDegree: Double = 45.0

    private val angles = HashMap<TransformationType, Double>()
    private var status = TransformationType.HORIZONTAL
    private var onAngleDetectorListener: OnAngleDetectorListener? = null
    private var lastX = 0f

    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 2f
    }

    fun setOnAngleDetectorListener(onAngleDetectorListener: OnAngleDetectorListener?) {
        this.onAngleDetectorListener = onAngleDetectorListener
    }

    /**
     * Selects the correction the dial turns and reports that correction's angle.
     */
    fun setStatus(transformationType: TransformationType) {
        status = transformationType
        onAngleDetectorListener?.onAngleDetected(getAngle())
        invalidate()
    }

    fun getAngle(): Double = angles[status] ?: 0.0

    /**
     * Sets the selected correction's angle, kept inside the dial's range, and reports it.
     */
    fun setAngle(angle: Double) {
        angles[status] = angle.coerceIn(-maxDegree, maxDegree)
        onAngleDetectorListener?.onAngleDetected(getAngle())
        invalidate()
    }

    fun resetAngle() {
        setAngle(0.0)
    }

    /**
     * True when any of the corrections is turned away from zero.
     */
    fun hasChanges(): Boolean = angles.values.any { it != 0.0 }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // The full width of the view turns the dial across its whole range.
                val width = width.takeIf { it > 0 } ?: return true
                setAngle(getAngle() - (event.x - lastX) / width * 2 * maxDegree)
                lastX = event.x
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // One tick a degree, moved by the angle; the centre line marks the current value.
        val step = width / (2 * maxDegree.toFloat())
        val offset = (getAngle() * step).toFloat()
        val centerX = width / 2f
        for (degree in -maxDegree.toInt() * 2..maxDegree.toInt() * 2) {
            val x = centerX + degree * step - offset
            val tickHeight = if (degree % 5 == 0) height / 2f else height / 4f
            canvas.drawLine(x, (height - tickHeight) / 2f, x, (height + tickHeight) / 2f, tickPaint)
        }
        canvas.drawLine(centerX, 0f, centerX, height.toFloat(), tickPaint)
    }
}

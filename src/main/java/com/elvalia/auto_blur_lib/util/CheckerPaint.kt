/*
 * Builds a Paint whose shader tiles a checkerboard of translucent black and transparent squares
 * over whatever it fills. The Factory draws a single tile once, using 20-pixel squares, and keeps
 * the resulting Paint. The companion's lazy getPaint returns that same object, so every caller
 * shares one Paint instance.
 */
package com.elvalia.auto_blur_lib.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader

class CheckerPaint {

    object Factory {

        fun createCheckerPaint(checkerSize: Int): Paint {
            // The tile is two squares wide and two squares high, and the REPEAT shader copies it
            // in both directions.
            val mCheckerBitmap =
                Bitmap.createBitmap(checkerSize * 2, checkerSize * 2, Bitmap.Config.ARGB_8888)
            val mCheckerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                // translucent black squares
                color = 0x55000000
            }
            val canvas = Canvas(mCheckerBitmap)
            val rect = Rect(0, 0, checkerSize, checkerSize)
            canvas.drawRect(rect, mCheckerPaint)
            // With checkerSize 20, the rect moves from (0,0,20,20) to (20,20,40,40). This fills
            // the diagonal square and leaves the other two transparent.
            rect.offset(checkerSize, checkerSize)
            canvas.drawRect(rect, mCheckerPaint)

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(
                mCheckerBitmap,
                Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT
            )
            return paint
        }

        private val checkerPaint = createCheckerPaint(20)

        fun getCheckerPaint() = checkerPaint
    }
    companion object {

        private val instance by lazy {
            Factory.getCheckerPaint()
        }

        fun getPaint() = instance
    }

}

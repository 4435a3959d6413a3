package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * An implementation of [Transformation] which transforms source
 * Bitmaps to circular bitmaps.
 */
class CircleTransformation : Transformation {

    /**
     * Returns identifier of the transformation.
     *
     * @return the identifier of the transformation.
     */
    override fun key(): String {
        // The key is constant, so every circle result shares one transformation key.
        return "circle"
    }

    /**
     * Transform given bitmap to circular bitmap.
     *
     * @param source bitmap which is going to be transformed
     * @return transformed circle bitmap
     */
    override fun transform(source: Bitmap): Bitmap {
        //take the lowest axis
        val size: Int = Math.min(source.width, source.height)
        // Centers the square crop; a 300x200 source gives size 200, x 50, y 0.
        val x: Int = (source.width - size) / 2
        val y: Int = (source.height - size) / 2

        //crop image by size and x,y
        val squaredBitmap: Bitmap = Bitmap.createBitmap(source, x, y, size, size)
        // createBitmap may return the source itself when nothing is cropped; recycling it then
        // would destroy the crop.
        if (squaredBitmap != source) {
            source.recycle()
        }

        // A null config falls back to ARGB_8888.
        val bitmap = Bitmap.createBitmap(size, size, source.config ?: Bitmap.Config.ARGB_8888)

        //create canvas, paint and shader
        val canvas = Canvas(bitmap)
        val paint: Paint = Paint()
        val shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true

        //draw result circle
        val r = size / 2f
        // Radius is half the side, so the circle touches all four edges and the corners are left
        // undrawn.
        canvas.drawCircle(r, r, r, paint)
        squaredBitmap.recycle()
        return bitmap
    }
}

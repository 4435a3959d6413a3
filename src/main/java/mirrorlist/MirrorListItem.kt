package mirrorlist

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.elvalia.imagemirrorlib.R
import com.elvalia.imagemirrorlib.data.Orientation
import mapper.MirrorMapper
import model.MirrorData

/**
 * One mirror layout: its id (1 to 48), its number inside its tab, and whether it needs pro.
 */
data class MirrorItem(val mirrorId: Int, val number: Int, val isPro: Boolean = false)

/**
 * Row of the mirror lists. The selected row is drawn in [color] with its side arrows and
 * underline; the others in [lightColor]. Both are colour resources.
 */
class MirrorListItem(
    val mirrorItem: MirrorItem,
    @ColorRes var color: Int,
    @ColorRes var lightColor: Int,
    var isSelected: Boolean = false
) {

    private val currentColor: Int
        get() = if (isSelected) color else lightColor

    // The arrows on both sides show that the halves of the selected layout can be slid.
    fun getIconLeftVisibility(): Int = if (isSelected) View.VISIBLE else View.INVISIBLE

    fun getIconRightVisibility(): Int = if (isSelected) View.VISIBLE else View.INVISIBLE

    fun getIconTint(): Int = currentColor

    fun getContainerVisibility(): Int = View.VISIBLE

    fun getDividerVisibility(): Int = if (isSelected) View.VISIBLE else View.INVISIBLE

    fun getDividerDrawable(context: Context): Drawable {
        return ColorDrawable(ContextCompat.getColor(context, color))
    }

    fun getLabel(context: Context): String {
        return context.getString(R.string.mirror_item_label, mirrorItem.number)
    }

    fun getLabelColor(context: Context): Int = ContextCompat.getColor(context, currentColor)

    fun getIconCenterDrawable(context: Context): Drawable {
        return MirrorIconDrawable(
            MirrorMapper().map(mirrorItem.mirrorId),
            ContextCompat.getColor(context, currentColor)
        )
    }
}

/**
 * Sketch of a layout: its cells, each with a corner triangle flipped as the cell flips the photo.
 */
private class MirrorIconDrawable(private val mirror: MirrorData, color: Int) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }

    override fun draw(canvas: Canvas) {
        val b = RectF(bounds)
        val cell = RectF()
        mirror.tiles.forEachIndexed { tileIndex, tile ->
            tile.regions.forEachIndexed { regionIndex, region ->
                if (mirror.orientation == Orientation.HORIZONTAL) {
                    val w = b.width() / mirror.tiles.size
                    val h = b.height() / tile.regions.size
                    cell.set(b.left + w * tileIndex, b.top + h * regionIndex, b.left + w * (tileIndex + 1), b.top + h * (regionIndex + 1))
                } else {
                    val w = b.width() / tile.regions.size
                    val h = b.height() / mirror.tiles.size
                    cell.set(b.left + w * regionIndex, b.top + h * tileIndex, b.left + w * (regionIndex + 1), b.top + h * (tileIndex + 1))
                }
                canvas.drawRect(cell, strokePaint)
                // The triangle sits in the top-left corner of an unflipped cell.
                val x0 = if (region.flipX) cell.right else cell.left
                val y0 = if (region.flipY) cell.bottom else cell.top
                val x1 = if (region.flipX) cell.left + cell.width() / 3 else cell.right - cell.width() / 3
                val y1 = if (region.flipY) cell.top + cell.height() / 3 else cell.bottom - cell.height() / 3
                val path = Path()
                path.moveTo(x0, y0)
                path.lineTo(x1, y0)
                path.lineTo(x0, y1)
                path.close()
                canvas.drawPath(path, paint)
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/*
 * A square custom view that draws one source bitmap many times, once through each tile region of a
 * MirrorData layout, with an optional overlay image on top. setMirror, setBitmap with tiles
 * present, and every size change run updateLayout. updateLayout sizes the bounds from the bitmap,
 * splits the view into tiles along the mirror's axis, splits each tile into regions along the
 * cross axis, fits each region's matrix, picks the drag axis and loads the overlay. onDraw clips
 * to each region and draws the bitmap through that region's matrix; getDrawnBitmap repeats the
 * same pass into an offscreen square bitmap. Scroll gestures shift the tiles along the chosen
 * axis, with the touched tile's way moving opposite to the others.
 */
package com.elvalia.imagemirrorlib.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import com.elvalia.imagemirrorlib.data.Orientation
import kotlin.math.min
import model.MirrorData

class MirrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var sourceBitmap: Bitmap? = null

    private var overlayBitmap: Bitmap? = null

    /**
     * The source bitmap's pixel size placed at the origin, or 0 by 0 when there is no bitmap.
     */
    private val bounds = RectF()

    private var mirror = MirrorData(Orientation.HORIZONTAL, ArrayList())

    /**
     * The drag axis used by onScroll, chosen in updateOrientation.
     */
    private var orientation: Orientation = Orientation.HORIZONTAL

    /**
     * Fit-center transform for the overlay; it is reset when the mirror has no overlay.
     */
    private val matrix = Matrix()

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {
            // Returning true here is what lets the detector go on to deliver scroll events for
            // this gesture.
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            if (e1 == null) return true
            // The touched tile is found from the gesture's starting point, not the current finger
            // position.
            val selectedTile = mirror.tiles.find { it.rect.contains(e1.x, e1.y) }
            val selectedTileWay = selectedTile?.way
            when (orientation) {
                Orientation.HORIZONTAL -> mirror.tiles.forEach {
                    if (selectedTileWay == it.way) {
                        it.shiftX(-distanceX)
                    } else {
                        it.shiftX(distanceX)
                    }
                }
                Orientation.VERTICAL -> mirror.tiles.forEach {
                    if (selectedTileWay == it.way) {
                        it.shiftY(-distanceY)
                    } else {
                        it.shiftY(distanceY)
                    }
                }
            }
            postInvalidate()
            return true
        }
    }

    private val gestureDetector = GestureDetectorCompat(context, gestureListener)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun getDrawnBitmap(): Bitmap? {
        if (bounds.width() == 0f || bounds.height() == 0f) return null
        val canvas = Canvas()
        // The output side is the bitmap's shorter side; scale maps view pixels onto it. For
        // example, a 1200x800 bitmap in a view 400 wide gives size 800 and scale 2.
        val size = min(bounds.width(), bounds.height())
        val bitmap = Bitmap.createBitmap(size.toInt(), size.toInt(), Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        val matrix = Matrix()
        val scale = size / measuredWidth
        matrix.postScale(scale, scale)
        canvas.concat(matrix)
        for (tile in mirror.tiles) {
            for (tileRegion in tile.regions) {
                canvas.save()
                canvas.clipRect(tileRegion.rect)
                sourceBitmap?.let { canvas.drawBitmap(it, tileRegion.matrix, paint) }
                canvas.restore()
            }
        }
        // this.matrix is the overlay's fit matrix; the canvas scale set above also applies to it.
        overlayBitmap?.let { canvas.drawBitmap(it, this.matrix, paint) }
        return bitmap
    }

    private fun updateLayout() {
        // The order matters: regions are fitted to bounds, region rects need tile rects,
        // updateOrientation reads the region matrices, and the overlay fit uses the measured size.
        updateBounds()
        layoutMirrorTiles()
        layoutTileRects()
        updateTileContents()
        updateOrientation()
        loadOverlay()
        invalidate()
    }

    private fun updateTileContents() {
        for (tile in mirror.tiles) {
            for (tileRegion in tile.regions) {
                tileRegion.fitTo(bounds)
                tileRegion.computeMatrix()
            }
        }
    }

    private fun updateBounds() {
        val width = sourceBitmap?.width?.toFloat() ?: 0f
        val height = sourceBitmap?.height?.toFloat() ?: 0f
        bounds.set(0f, 0f, width, height)
    }

    private fun layoutTileRects() {
        for (tile in mirror.tiles) {
            val l = tile.rect.left
            val t = tile.rect.top
            val r = tile.rect.right
            val b = tile.rect.bottom
            val w = tile.rect.width()
            val h = tile.rect.height()
            when (tile.orientation) {
                Orientation.HORIZONTAL -> {
                    // Regions split the tile's width equally, so a 300-wide tile with 3 regions
                    // gives regions 100 wide.
                    val tileWidth = w / tile.regions.size
                    tile.regions.forEachIndexed { index, tileRegion ->
                        tileRegion.rect.set(tileWidth * index + l, t, tileWidth * (index + 1), b)
                    }
                }
                Orientation.VERTICAL -> {
                    val tileHeight = h / tile.regions.size
                    tile.regions.forEachIndexed { index, tileRegion ->
                        tileRegion.rect.set(l, tileHeight * index + t, r, tileHeight * (index + 1))
                    }
                }
            }
        }
    }

    private fun layoutMirrorTiles() {
        when (mirror.orientation) {
            Orientation.HORIZONTAL -> {
                // Example: a 600-wide view with 3 tiles gives 200-wide full-height columns. Each
                // column is marked VERTICAL so that layoutTileRects stacks its regions top to
                // bottom.
                val tileWidth = measuredWidth.toFloat() / mirror.tiles.size
                mirror.tiles.forEachIndexed { index, tile ->
                    tile.rect.set(tileWidth * index, 0f, tileWidth * (index + 1), measuredHeight.toFloat())
                    tile.orientation = Orientation.VERTICAL
                }
            }
            Orientation.VERTICAL -> {
                val tileHeight = measuredHeight.toFloat() / mirror.tiles.size
                mirror.tiles.forEachIndexed { index, tile ->
                    tile.rect.set(0f, tileHeight * index, measuredWidth.toFloat(), tileHeight * (index + 1))
                    tile.orientation = Orientation.HORIZONTAL
                }
            }
        }
    }

    // Dragging follows the axis on which the mapped image has the most spare room
    private fun updateOrientation() {
        // Only the first region of the first tile is sampled to choose the axis for all tiles.
        val tile = mirror.tiles.firstOrNull()
        val tileRegion = tile?.regions?.firstOrNull()
        tileRegion?.let {
            val rect = RectF()
            // Maps the source rect to its on-screen size. For example, a mapped 500x300 image in a
            // 200x300 region gives marginX 300 and marginY 0, so HORIZONTAL; a tie gives VERTICAL.
            tileRegion.matrix.mapRect(rect, tileRegion.sourceRect)
            val marginX = rect.width() - tileRegion.rect.width()
            val marginY = rect.height() - tileRegion.rect.height()
            orientation = if (marginX > marginY) Orientation.HORIZONTAL else Orientation.VERTICAL
        }
    }

    private fun loadOverlay() {
        // Clears any overlay left over from a previous mirror.
        if (mirror.overlayResId == null) {
            overlayBitmap = null
            matrix.reset()
        }
        mirror.overlayResId?.let {
            overlayBitmap = BitmapFactory.decodeResource(resources, it)
            overlayBitmap?.let { bitmap ->
                val fitMatrix = Matrix()
                val scaleX = measuredWidth.toFloat() / bitmap.width
                val scaleY = measuredHeight.toFloat() / bitmap.height
                // The smaller scale keeps the aspect ratio. For example, an 800x400 bitmap in a
                // 400x400 view gets scale 0.5 and is drawn 400x200 with dy 100.
                val scale = minOf(scaleX, scaleY)
                val dx = (measuredWidth - bitmap.width * scale) / 2
                val dy = (measuredHeight - bitmap.height * scale) / 2
                // The scale is applied first, so the centering offset afterwards is in view
                // pixels.
                fitMatrix.preScale(scale, scale)
                fitMatrix.postTranslate(dx, dy)
                matrix.set(fitMatrix)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        for (tile in mirror.tiles) {
            for (tileRegion in tile.regions) {
                canvas.save()
                canvas.clipRect(tileRegion.rect)
                sourceBitmap?.let { canvas.drawBitmap(it, tileRegion.matrix, paint) }
                canvas.restore()
            }
        }
        overlayBitmap?.let { canvas.drawBitmap(it, matrix, paint) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Forces a square using the smaller measured side.
        val min = min(measuredWidth, measuredHeight)
        setMeasuredDimension(min, min)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Tile rects and the overlay fit depend on the measured size, so the layout is rebuilt on
        // every size change.
        updateLayout()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        return gestureDetector.onTouchEvent(event)
    }

    fun setBitmap(bitmap: Bitmap?) {
        // The initial mirror has no tiles, so the layout is deferred until setMirror provides
        // them.
        sourceBitmap = bitmap
        invalidate()
        if (mirror.tiles.isNotEmpty()) {
            updateLayout()
        }
    }

    fun setMirror(mirror: MirrorData) {
        // An empty mirror is ignored and the previous one is kept, so tile sizes are never divided
        // by a tile count of zero.
        if (mirror.tiles.isEmpty()) {
            return
        }
        this.mirror = mirror
        updateLayout()
    }
}

/*
 * Geometry is rebuilt in two steps that must run in order: computeFrame sets the frame and one
 * cell per layout rect, then resetImages or fitImage sets each photo's matrix from its cell, in
 * coordinates whose origin is the cell's top-left corner. Drawing walks the cells by index, clips
 * each to a rounded rectangle and draws bitmaps[i] through imageMatrices[i], so the photo, matrix
 * and config lists must stay aligned by index. A touch becomes either a drag, which pans the
 * touched cell's matrix, or a tap, which goes to onTap. Ratio, scrapbook mode and grid lock are
 * read from CollageFragment's shared fields on each use.
 */
package com.elvalia.collagelib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.NinePatchDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import border.BorderSettings
import com.elvalia.imagefilterlib.PresetFilterConfig
import gradient.GradientPoints
import layouts.CollageLayouts
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * The collage: lays the photos out in the cells of the chosen layout (CollageLayouts, by photo
 * count) inside a frame of the chosen ratio, over a background of colour, pattern, gradient,
 * picked image or blurred photo. Cells are tapped to select, swap or filter; the selected cell's
 * photo is moved, zoomed, rotated and flipped through applyAction. The photo lists (bitmaps and
 * filterConfigs) are the fragment's own: cell i shows bitmaps[i], and swaps and deletes change
 * both lists in step.
 */
@SuppressLint("ViewConstructor")
class CollageView(
    context: Context,
    private val screenWidth: Int,
    private val screenHeight: Int,
    private val minCellWidth: Float,
    private val minCellHeight: Float,
    private val bitmaps: MutableList<Bitmap?>,
    private val shadowDrawable: NinePatchDrawable?,
    private val removeIcon: Bitmap?,
    private val scaleIcon: Bitmap?,
    isBlurInit: Boolean,
    blurSource: Bitmap?,
    private val filterConfigs: MutableList<PresetFilterConfig>
) : View(context) {

    /** Index of the selected cell, -1 for none. */
    var shapeIndex = -1
        private set

    /** 0: the background is patternPaint (colour, pattern or gradient); 1: blurred image; 2: cascade. */
    var backgroundMode = 0
        private set

    /** 0: square (1:1) frame when no ratio is chosen, 1: the frame fills the view. */
    var currentViewSizeMode = 1
        private set

    /**
     * Fills the frame in mode 0, and also in modes 1 and 2 when there is nothing to blur; a shader
     * (pattern tile or gradient) is drawn in place of its colour.
     */
    val patternPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply { color = Color.WHITE }

    val firstShapeBitmapCount: Int
        get() = bitmaps.size

    /**
     * Null when nothing is selected, because getOrNull(-1) gives null.
     */
    val bitmapForCrop: Bitmap?
        get() = bitmaps.getOrNull(shapeIndex)

    /** Where the frame sits relative to the view's first frame; stickers follow it. */
    val currentMatrixForSticker: Matrix?
        get() = if (baseFrame.isEmpty) null else Matrix().apply { setRectToRect(baseFrame, frame, Matrix.ScaleToFit.FILL) }

    /**
     * Indexes the layouts for the current photo count; computeFrame clamps it into range.
     */
    private var layoutIndex = 0
    /**
     * Each matrix maps a photo's pixels into its cell's own coordinates; fitImage adds matrices
     * when the shared bitmap list has grown.
     */
    private val imageMatrices = MutableList(bitmaps.size) { Matrix() }
    private val frame = RectF()
    /**
     * The first non-empty frame; currentMatrixForSticker maps it onto the present frame.
     */
    private val baseFrame = RectF()
    /**
     * Rebuilt from scratch by computeFrame; empty when the view has no size or no photos, and then
     * draws, taps and actions find no cell.
     */
    private val cells = mutableListOf<RectF>()
    private var padding = 0f
    private var cornerRadius = 0f
    private var collageSize = 0
    private var isSwapMode = false
    private var isSelectImageForAdj = false
    private var showShadow = true
    private var blurRadius = CollageFragment.blurRadius
    private var cascadeNumber = 3
    private var blurSourceBitmap: Bitmap? = blurSource
    /**
     * A cached blur, built lazily in blurredBackground and dropped when the source or radius
     * changes or on releaseResources.
     */
    private var blurredBitmap: Bitmap? = null

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FF2196F3")
        strokeWidth = 3 * resources.displayMetrics.density
    }
    private val clipPath = Path()

    private var checkDecorateViewPositionsListener: (() -> Unit)? = null
    private var parameterListSwapListener: ((Int, Int) -> Unit)? = null
    private var footerVisibilityListener: ((Int) -> Unit)? = null
    private var createDeleteDialogListener: (() -> Unit)? = null
    private var seekbarSizeMaxListener: (() -> Unit)? = null
    private var adapterSizeChangeListener: ((Int) -> Unit)? = null
    private var visibilityForSingleImageChangeListener: (() -> Unit)? = null
    private var openFilterFragment: (() -> Unit)? = null

    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * The cell under the finger at ACTION_DOWN, -1 for none; the whole gesture pans that cell even
     * after the finger leaves it.
     */
    private var touchedCell = -1
    private var dragged = false

    init {
        // Starts on the blurred background only when a source to blur is given.
        if (isBlurInit && blurSource != null) {
            backgroundMode = 1
        }
    }

    fun setCheckDecorateViewPositionsListener(listener: () -> Unit) { checkDecorateViewPositionsListener = listener }
    fun setParameterListSwapListener(listener: (Int, Int) -> Unit) { parameterListSwapListener = listener }
    fun setFooterVisibilityListener(listener: (Int) -> Unit) { footerVisibilityListener = listener }
    fun setCreateDeleteDialogListener(listener: () -> Unit) { createDeleteDialogListener = listener }
    fun setSeekbarSizeMaxListener(listener: () -> Unit) { seekbarSizeMaxListener = listener }
    fun setAdapterSizeChangeListener(listener: (Int) -> Unit) { adapterSizeChangeListener = listener }
    fun setVisibilityForSingleImageChangeListener(listener: () -> Unit) { visibilityForSingleImageChangeListener = listener }
    fun setOpenFilterFragment(listener: () -> Unit) { openFilterFragment = listener }

    fun isSingleImage() = bitmaps.size == 1

    fun setShapeIndex(index: Int) {
        shapeIndex = index
        invalidate()
    }

    fun clearShapeSelection() = setShapeIndex(-1)

    fun setSwapMode(swapMode: Boolean) {
        // Read in onTap: with a selection, tapping another cell swaps the two photos instead of
        // selecting it.
        isSwapMode = swapMode
    }

    fun setSelectImageForAdj(select: Boolean) {
        isSelectImageForAdj = select
    }

    fun onOptionSwitchChanged(isChecked: Boolean) {
        // Shadows are drawn only in scrapbook mode, so elsewhere this has no visible effect.
        showShadow = isChecked
        invalidate()
    }

    /** Picks layout index of the current photo count; every photo is fitted again. */
    fun setCurrentCollageIndex(index: Int) {
        // Cells must be rebuilt before the refit, because fitImage reads the new cells.
        layoutIndex = index
        refreshCollage()
        resetImages()
    }

    fun updateRatio() {
        refreshCollage()
        resetImages()
        // Called after the refit so stickers are placed against the new frame.
        checkDecorateViewPositionsListener?.invoke()
    }

    fun toggleViewSizeMode(seekBar: SeekBar) {
        // A ratio set in CollageFragment takes precedence over both modes.
        currentViewSizeMode = if (currentViewSizeMode == 0) 1 else 0
        updateRatio()
        // Puts the seekbar back to the kept size, which the toggle does not change.
        seekBar.progress = collageSize
    }

    fun setCollageSize(index: Int, size: Int, fromUser: Boolean) = setCollageSizeForCurrentCollageIndex(size, fromUser)

    /** size 0..100 shrinks the photos' area inside the frame by up to a quarter of its side. */
    fun setCollageSizeForCurrentCollageIndex(size: Int, fromUser: Boolean) {
        collageSize = size
        refreshCollage()
        resetImages()
    }

    fun applyBlurSize(size: Int) = setCollageSizeForCurrentCollageIndex(size, false)

    fun setCornerRadius(progress: Int) {
        // Half the progress in dp: 20 gives 10 dp, which is 30 px at density 3.
        cornerRadius = progress * resources.displayMetrics.density / 2f
        invalidate()
    }

    fun setPathPadding(progress: Int) {
        // A quarter of the progress in dp, taken off each side of every cell: 20 gives 5 dp, so
        // neighbouring cells end 10 dp apart.
        padding = progress * resources.displayMetrics.density / 4f
        refreshCollage()
        resetImages()
    }

    /**
     * The number of faded copies drawn in cascade mode; 0 or less draws none.
     */
    fun updateCascadeNumber(number: Int) {
        cascadeNumber = number
        invalidate()
    }

    fun setPatternPaintColor(color: Int) {
        // The shader is cleared, or it would be drawn in place of the new colour.
        patternPaint.shader = null
        patternPaint.color = color
        backgroundMode = 0
        invalidate()
    }

    fun setBackgroundMode(mode: Int) {
        backgroundMode = mode
        // Mode 0 restarts from plain white; modes 1 and 2 keep patternPaint for when there is
        // nothing to blur.
        if (mode == 0) {
            patternPaint.shader = null
            patternPaint.color = Color.WHITE
        }
        invalidate()
    }

    /** Tiles the pattern bitmap over the frame; a null bitmap keeps the current background. */
    fun setPatternPaint(index: Int, bitmap: Bitmap?) {
        bitmap ?: return
        // REPEAT tiles from the canvas origin, not from the frame's corner.
        patternPaint.shader = BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        backgroundMode = 0
        invalidate()
    }

    fun setGradientColors(orientation: GradientDrawable.Orientation, startColor: Int, endColor: Int) {
        // The gradient's ends are fixed from the frame as it is at this call.
        val start = GradientPoints.getStartPoint(frame, orientation)
        val end = GradientPoints.getEndPoint(frame, orientation)
        patternPaint.shader = LinearGradient(start.x, start.y, end.x, end.y, startColor, endColor, Shader.TileMode.CLAMP)
        backgroundMode = 0
        invalidate()
    }

    /** The picked image becomes the background, blurred by the current radius. */
    fun setPatternImage(bitmap: Bitmap?) {
        bitmap ?: return
        // true marks the picked image as the blur source, so the first photo is not used.
        setBlurBitmap(bitmap, true, blurRadius, false)
    }

    /**
     * Blurs source (or, without one, the first photo) by radius for the background; cascade draws
     * the photos again, smaller and fainter, over it.
     */
    fun setBlurBitmap(source: Bitmap?, hasSource: Boolean, radius: Int, isCascade: Boolean) {
        val newSource = if (hasSource) source else bitmaps.firstOrNull()
        // Compared by identity: the same bitmap object at the same radius keeps the cached blur.
        if (newSource !== blurSourceBitmap || radius != blurRadius) {
            blurredBitmap = null
        }
        blurSourceBitmap = newSource
        blurRadius = radius
        backgroundMode = if (isCascade) 2 else 1
        invalidate()
    }

    fun setLockScales() {
        // With the grid locked every photo is refitted to its cell; otherwise this only redraws.
        if (CollageFragment.isGridLocked) resetImages()
        invalidate()
    }

    fun refreshCollage() {
        // Cells are rebuilt here but photo matrices are not refitted, so callers that change cell
        // sizes run resetImages afterwards.
        computeFrame(width, height)
        invalidate()
    }

    fun releaseResources() {
        // Only the cached blur is dropped; the next draw in a blurred mode builds it again.
        blurredBitmap = null
    }

    fun setBitmapForSelected(bitmap: Bitmap?) {
        if (bitmap == null || shapeIndex !in bitmaps.indices) return
        // Writes into the shared list, so the fragment sees the new bitmap.
        bitmaps[shapeIndex] = bitmap
        fitImage(shapeIndex)
        invalidate()
    }

    fun setFilterConfigForSelected(config: PresetFilterConfig) {
        if (shapeIndex in filterConfigs.indices) filterConfigs[shapeIndex] = config
    }

    fun setCropBitmap(left: Int, top: Int, right: Int, bottom: Int) {
        val bitmap = bitmapForCrop ?: return
        // The rectangle is clamped into the bitmap and kept at least 1x1: on a 100x50 bitmap,
        // (-10, 0, 150, 60) becomes x 0, y 0, 100x50.
        val l = left.coerceIn(0, bitmap.width - 1)
        val t = top.coerceIn(0, bitmap.height - 1)
        val w = (right.coerceAtMost(bitmap.width) - l).coerceAtLeast(1)
        val h = (bottom.coerceAtMost(bitmap.height) - t).coerceAtLeast(1)
        bitmaps[shapeIndex] = Bitmap.createBitmap(bitmap, l, t, w, h)
        fitImage(shapeIndex)
        invalidate()
    }

    /** Deletes the selected photo (never the last one); the layouts are those of the new count. */
    fun deleteSelectedImage() {
        // Needs a selected cell and at least two photos, so one is always left.
        if (shapeIndex !in bitmaps.indices || bitmaps.size <= 1) return
        bitmaps.removeAt(shapeIndex)
        // Each per-photo list loses the same index, so they stay aligned.
        imageMatrices.removeAt(shapeIndex)
        if (shapeIndex in filterConfigs.indices) filterConfigs.removeAt(shapeIndex)
        shapeIndex = -1
        // The old layout index may not fit the smaller count, so the first layout is taken.
        layoutIndex = 0
        adapterSizeChangeListener?.invoke(bitmaps.size)
        if (bitmaps.size == 1) visibilityForSingleImageChangeListener?.invoke()
        refreshCollage()
        resetImages()
    }

    /**
     * Acts on the selected photo: 0 fit, 1 center (fill), 2 rotate right, 3 rotate left, 4 and 5
     * flip horizontal and vertical, 6 and 7 rotate by -5 and 5 degrees, 8 and 9 zoom in and out,
     * 10 to 13 move left, right, up, down. Returns 0, or when a limit stops it: 1 maximum zoom, 2
     * minimum zoom, 3 to 6 the left, right, top and bottom edge.
     */
    fun applyAction(action: Int): Int {
        // With no selection a single photo is acted on; with several photos nothing happens and 0
        // is returned.
        val index = if (shapeIndex >= 0) shapeIndex else if (bitmaps.size == 1) 0 else return 0
        val cell = cells.getOrNull(index) ?: return 0
        val bitmap = bitmaps.getOrNull(index) ?: return 0
        val matrix = imageMatrices[index]
        // The pivot is the cell's centre in cell coordinates, the space the matrix maps into.
        val cx = cell.width() / 2
        val cy = cell.height() / 2
        var result = 0
        when (action) {
            0 -> fitImage(index, fill = false)
            1 -> fitImage(index, fill = true)
            2 -> matrix.postRotate(90f, cx, cy)
            3 -> matrix.postRotate(-90f, cx, cy)
            4 -> matrix.postScale(-1f, 1f, cx, cy)
            5 -> matrix.postScale(1f, -1f, cx, cy)
            6 -> matrix.postRotate(-5f, cx, cy)
            7 -> matrix.postRotate(5f, cx, cy)
            8, 9 -> {
                // The photo's longer side against the cell's longer side: a 2000 px photo at
                // matrix scale 0.5 in a 500 px cell gives 2; above 8 no zoom in, below 0.2 no zoom
                // out.
                val scale = matrixScale(matrix) * max(bitmap.width, bitmap.height) / max(cell.width(), cell.height())
                if (action == 8 && scale > 8f) result = 1
                else if (action == 9 && scale < 0.2f) result = 2
                else {
                    // Steps are 10%: from 2, fifteen zoom-ins reach about 8.35, and the next one
                    // returns 1.
                    val factor = if (action == 8) 1.1f else 1 / 1.1f
                    matrix.postScale(factor, factor, cx, cy)
                }
            }
            in 10..13 -> {
                // The photo's bounds after its matrix, in cell coordinates.
                val bounds = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                matrix.mapRect(bounds)
                // Each move is 5% of the cell's shorter side.
                val step = 0.05f * min(cell.width(), cell.height())
                result = when (action) {
                    // A move is refused when it would push the photo's trailing edge past the
                    // cell's opposite edge: with its right edge at 20 px and a 25 px step, moving
                    // left returns 3.
                    10 -> if (bounds.right - step < 0) 3 else { matrix.postTranslate(-step, 0f); 0 }
                    11 -> if (bounds.left + step > cell.width()) 4 else { matrix.postTranslate(step, 0f); 0 }
                    12 -> if (bounds.bottom - step < 0) 5 else { matrix.postTranslate(0f, -step); 0 }
                    else -> if (bounds.top + step > cell.height()) 6 else { matrix.postTranslate(0f, step); 0 }
                }
            }
        }
        invalidate()
        return result
    }

    /**
     * The whole collage at its frame, scaled so its longer side is at least 1080 px, with the
     * stickers and texts of stickerContainer (laid over this view) drawn on top. No selection is
     * drawn. Returns null before the view has a size.
     */
    fun createFinalBitmap(stickerContainer: ViewGroup): Bitmap? {
        if (frame.isEmpty) return null
        // Only scales up: a 540x360 frame is drawn at scale 2 into 1080x720, while a frame over
        // 1080 px stays at scale 1.
        val scale = max(1f, 1080f / max(frame.width(), frame.height()))
        val result = Bitmap.createBitmap((frame.width() * scale).toInt(), (frame.height() * scale).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.scale(scale, scale)
        // Moves the frame's corner to the bitmap's origin, so only the frame is kept.
        canvas.translate(-frame.left, -frame.top)
        drawCollage(canvas, false)
        // Shifts from this view's origin to the container's by the difference of their left and
        // top; the scale and frame shift set above still apply to the stickers.
        canvas.translate(stickerContainer.left.toFloat() - left, stickerContainer.top.toFloat() - top)
        stickerContainer.draw(canvas)
        return result
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size rebuilds the cells and refits every photo, dropping any pans, zooms and
        // rotations.
        computeFrame(w, h)
        resetImages()
        // Kept from the first size that gives a frame, as the reference for sticker placement.
        if (baseFrame.isEmpty) baseFrame.set(frame)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // true draws the selection outline and icons, which createFinalBitmap leaves out.
        drawCollage(canvas, true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                touchedCell = cellAt(event.x, event.y)
                dragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                // A drag starts once the summed x and y distance from the down point passes 10 dp;
                // after that the gesture sends no tap.
                if (abs(event.x - downX) + abs(event.y - downY) > 10 * resources.displayMetrics.density) dragged = true
                if (dragged && touchedCell >= 0 && !CollageFragment.isGridLocked) {
                    // Pans by the distance since the previous event, so the movement made before
                    // the threshold was crossed is not applied.
                    imageMatrices[touchedCell].postTranslate(event.x - lastX, event.y - lastY)
                    invalidate()
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> if (!dragged) onTap(event.x, event.y)
        }
        // Every event is consumed, so the whole gesture stays with this view.
        return true
    }

    private fun onTap(x: Float, y: Float) {
        val selected = cells.getOrNull(shapeIndex)
        // In scrapbook mode, a tap within one icon size of the selected cell's top-left corner on
        // each axis asks for a delete instead of selecting.
        if (CollageFragment.isScrapBook && selected != null && removeIcon != null &&
            abs(x - selected.left) < removeIcon.width && abs(y - selected.top) < removeIcon.height
        ) {
            createDeleteDialogListener?.invoke()
            return
        }
        val hit = cellAt(x, y)
        when {
            hit < 0 -> {
                shapeIndex = -1
                footerVisibilityListener?.invoke(VISIBLE)
            }
            // Needs a prior selection and a different cell; otherwise the tap falls through to the
            // cases below.
            isSwapMode && shapeIndex >= 0 && hit != shapeIndex -> swap(shapeIndex, hit)
            isSelectImageForAdj -> {
                shapeIndex = hit
                openFilterFragment?.invoke()
            }
            // Tapping the selected cell again deselects it, and the footer listener is not called.
            hit == shapeIndex -> shapeIndex = -1
            else -> {
                shapeIndex = hit
                footerVisibilityListener?.invoke(VISIBLE)
            }
        }
        invalidate()
    }

    private fun swap(first: Int, second: Int) {
        // Matrices are not swapped, because both photos are refitted; filterConfigs is not touched
        // here, and the listener receives both indices.
        val bitmap = bitmaps[first]
        bitmaps[first] = bitmaps[second]
        bitmaps[second] = bitmap
        fitImage(first)
        fitImage(second)
        // The selection follows the moved photo into its new cell.
        shapeIndex = second
        parameterListSwapListener?.invoke(first, second)
    }

    private fun cellAt(x: Float, y: Float): Int {
        // Cells are tested last to first: in a scrapbook the later photos lie on top.
        for (i in cells.indices.reversed()) {
            if (cells[i].contains(x, y)) return i
        }
        return -1
    }

    private fun computeFrame(w: Int, h: Int) {
        cells.clear()
        // With no cells, only the background is drawn, over the frame from the last computation.
        if (w <= 0 || h <= 0 || bitmaps.isEmpty()) return
        val ratio = when {
            CollageFragment.ratioWidth > 0 && CollageFragment.ratioHeight > 0 -> CollageFragment.ratioWidth / CollageFragment.ratioHeight
            currentViewSizeMode == 0 -> 1f
            else -> w.toFloat() / h
        }
        var frameWidth = w.toFloat()
        var frameHeight = frameWidth / ratio
        // Starts as wide as the view and shrinks to fit the height: in a 1000x800 view at ratio
        // 0.5, width 1000 gives height 2000, so the frame becomes 400x800.
        if (frameHeight > h) {
            frameHeight = h.toFloat()
            frameWidth = frameHeight * ratio
        }
        frame.set((w - frameWidth) / 2, (h - frameHeight) / 2, (w + frameWidth) / 2, (h + frameHeight) / 2)
        // At size 100 the inset is a quarter of the frame's shorter side: a 400x800 frame at size
        // 40 is inset 40 px on each side.
        val inset = collageSize / 100f * 0.25f * min(frameWidth, frameHeight)
        val area = RectF(frame).apply { inset(inset, inset) }
        // Counts above MAX_IMAGE_COUNT use the largest count's layouts.
        val layouts = CollageLayouts.byImageCount[bitmaps.size.coerceIn(1, CollageLayouts.MAX_IMAGE_COUNT) - 1]
        val layout = layouts[layoutIndex.coerceIn(0, layouts.size - 1)]
        // Layout rects are scaled by the area's size: 0.5 to 1 across a 400 px area starting at x
        // 10 gives 210 to 410.
        layout.rects.forEach { r ->
            val cell = RectF(area.left + r.left * area.width(), area.top + r.top * area.height(), area.left + r.right * area.width(), area.top + r.bottom * area.height())
            cell.inset(padding, padding)
            // Scrapbook cells lose a further 8% of their size on each side, so a 200 px cell ends
            // at 168 px.
            if (CollageFragment.isScrapBook) cell.inset(cell.width() * 0.08f, cell.height() * 0.08f)
            cells += cell
        }
    }

    private fun resetImages() {
        for (i in bitmaps.indices) fitImage(i)
    }

    /** Centres photo index in its cell, filling it (fill) or wholly inside it. */
    private fun fitImage(index: Int, fill: Boolean = !CollageFragment.isScrapBook) {
        // A missing cell or bitmap leaves that matrix as it was.
        val cell = cells.getOrNull(index) ?: return
        val bitmap = bitmaps.getOrNull(index) ?: return
        // Grows the matrix list when photos were added to the shared list after construction.
        while (imageMatrices.size < bitmaps.size) imageMatrices += Matrix()
        val sx = cell.width() / bitmap.width
        val sy = cell.height() / bitmap.height
        // Fill takes the larger scale and crops; fit takes the smaller and leaves bands: a 400x200
        // photo in a 100x100 cell gets 0.5 to fill and 0.25 to fit.
        val scale = if (fill) max(sx, sy) else min(sx, sy)
        imageMatrices[index].apply {
            setScale(scale, scale)
            // Centres the scaled photo: at 0.25 it is 100x50, so it moves down by 25.
            postTranslate((cell.width() - bitmap.width * scale) / 2, (cell.height() - bitmap.height * scale) / 2)
        }
    }

    private fun matrixScale(matrix: Matrix): Float {
        val values = FloatArray(9)
        matrix.getValues(values)
        // The length of the first column, so a rotation leaves it unchanged and a flip keeps it
        // positive.
        return sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y])
    }

    private fun drawCollage(canvas: Canvas, showSelection: Boolean) {
        if (frame.isEmpty) return
        drawBackground(canvas)
        // Border width and colour are read from BorderSettings on every draw.
        borderPaint.strokeWidth = BorderSettings.strokeWidth
        borderPaint.color = BorderSettings.strokeColor
        cells.forEachIndexed { i, cell ->
            val bitmap = bitmaps.getOrNull(i) ?: return@forEachIndexed
            // Recycled bitmaps are skipped rather than drawn.
            if (bitmap.isRecycled) return@forEachIndexed
            if (CollageFragment.isScrapBook && showShadow) {
                shadowDrawable?.let {
                    // The shadow reaches 8 dp past each side of the cell and lies behind the
                    // photo.
                    val pad = (8 * resources.displayMetrics.density).toInt()
                    it.setBounds(cell.left.toInt() - pad, cell.top.toInt() - pad, cell.right.toInt() + pad, cell.bottom.toInt() + pad)
                    it.draw(canvas)
                }
            }
            canvas.save()
            clipPath.reset()
            clipPath.addRoundRect(cell, cornerRadius, cornerRadius, Path.Direction.CW)
            // Clips to the rounded cell, so a photo larger than the cell, or zoomed, is cut at its
            // edges.
            canvas.clipPath(clipPath)
            // Moves to the cell's corner, because the photo matrices are in cell coordinates.
            canvas.translate(cell.left, cell.top)
            canvas.drawBitmap(bitmap, imageMatrices[i], bitmapPaint)
            canvas.restore()
            if (BorderSettings.strokeWidth > 0) {
                // Drawn after the restore, so it lies outside the clip and over the photo.
                canvas.drawRoundRect(cell, cornerRadius, cornerRadius, borderPaint)
            }
            if (showSelection && i == shapeIndex) {
                canvas.drawRoundRect(cell, cornerRadius, cornerRadius, selectionPaint)
                if (CollageFragment.isScrapBook) {
                    // The icons are centred on the top-left and bottom-right corners; the delete
                    // test in onTap accepts taps up to one icon size from that corner.
                    removeIcon?.let { canvas.drawBitmap(it, cell.left - it.width / 2, cell.top - it.height / 2, null) }
                    scaleIcon?.let { canvas.drawBitmap(it, cell.right - it.width / 2, cell.bottom - it.height / 2, null) }
                }
            }
        }
    }

    private fun drawBackground(canvas: Canvas) {
        // A blurred mode with nothing to blur falls back to patternPaint.
        val blurred = if (backgroundMode != 0) blurredBackground() else null
        if (blurred == null) {
            canvas.drawRect(frame, patternPaint)
            return
        }
        canvas.save()
        canvas.clipRect(frame)
        // The blur is scaled to cover the frame and centred, so its overflow is cut by the clip.
        canvas.drawBitmap(blurred, centerCrop(blurred, frame), bitmapPaint)
        if (backgroundMode == 2) {
            // Cascade: the first photo again, each copy smaller and fainter towards the middle.
            val photo = bitmaps.firstOrNull()
            if (photo != null && !photo.isRecycled) {
                val paint = Paint(bitmapPaint)
                for (step in 1..cascadeNumber) {
                    // Copies shrink and fade step by step: with 3 copies, the first is inset by a
                    // sixteenth of the frame on each side at alpha 191, and the third by three
                    // sixteenths at alpha 63.
                    val shrink = step / (cascadeNumber + 1f) * 0.5f
                    val target = RectF(frame).apply { inset(frame.width() * shrink / 2, frame.height() * shrink / 2) }
                    paint.alpha = 255 * (cascadeNumber + 1 - step) / (cascadeNumber + 1)
                    canvas.drawBitmap(photo, centerCrop(photo, target), paint)
                }
            }
        }
        canvas.restore()
    }

    private fun centerCrop(bitmap: Bitmap, target: RectF) = Matrix().apply {
        // The larger scale covers the target, so the bitmap overflows on one axis.
        val scale = max(target.width() / bitmap.width, target.height() / bitmap.height)
        setScale(scale, scale)
        postTranslate(target.centerX() - bitmap.width * scale / 2, target.centerY() - bitmap.height * scale / 2)
    }

    private fun blurredBackground(): Bitmap? {
        blurredBitmap?.let { return it }
        // A recycled or missing source falls back to the first photo.
        val source = blurSourceBitmap?.takeIf { !it.isRecycled } ?: bitmaps.firstOrNull() ?: return null
        blurredBitmap = boxBlur(source, blurRadius)
        return blurredBitmap
    }

    /**
     * A copy of source at most 200 px on its longer side, blurred by three passes of a box blur of
     * radius (0..25, at the scale of the full view) in each direction.
     */
    private fun boxBlur(source: Bitmap, radius: Int): Bitmap {
        // Works on a copy at most 200 px long: a 4000x3000 source becomes 200x150.
        val scale = min(1f, 200f / max(source.width, source.height))
        val w = max(1, (source.width * scale).toInt())
        val h = max(1, (source.height * scale).toInt())
        // The mutable copy lets setPixels write the blurred result back.
        val small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true)
        // The radius shrinks with the copy: radius 25 on a 4000 px source gives 1.25, taken as 1;
        // a radius above 0 is never taken down to 0.
        val r = (radius * scale * max(w, h) / 200f).toInt().coerceAtLeast(if (radius > 0) 1 else 0)
        // Radius 0 returns the downscaled copy unblurred.
        if (r == 0) return small
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        val buffer = IntArray(w * h)
        // Three box passes on each axis approximate a Gaussian blur; the two arrays trade roles,
        // so each pass reads the previous pass's output.
        repeat(3) {
            blurPass(pixels, buffer, w, h, r, true)
            blurPass(buffer, pixels, w, h, r, false)
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h)
        return small
    }

    private fun blurPass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        for (line in 0 until lines) {
            for (i in 0 until length) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                // The window is clipped at the line's ends and n counts only the pixels inside it,
                // so edge pixels average fewer neighbours.
                for (k in max(0, i - r)..min(length - 1, i + r)) {
                    // Indexes by row for a horizontal pass and by column for a vertical one.
                    val c = src[if (horizontal) line * w + k else k * w + line]
                    // ushr keeps alpha in 0..255; shr would carry the sign bit into the sum.
                    a += c ushr 24; red += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
                }
                // Each channel is averaged on its own and packed back as ARGB.
                dst[if (horizontal) line * w + i else i * w + line] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }
}

/*
 * Keeps a photo, its fit into the view and a TextModelManager in step, and routes touches and
 * style changes to that manager. setImageBitmap and onSizeChanged both refit the photo and push a
 * copy of the new geometry to every sticker, so stickers hit-test and draw against the current
 * layout. A gesture starts on ACTION_DOWN, which uses the handle under the finger to decide
 * whether to act at once or to hold that handle for the moves that follow. Style setters and
 * listeners exchange sticker ids, and -1 stands for no selection.
 */
package com.elvalia.texteditorlib.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.textsticker.ActionButtonConfig
import app.textsticker.TextModelManager
import app.textsticker.drawHorizontalText
import app.textsticker.drawVerticalText
import com.elvalia.texteditorlib.sticker.ActionButton
import com.elvalia.texteditorlib.sticker.Mode
import com.elvalia.texteditorlib.sticker.StickerContainerData
import com.elvalia.texteditorlib.ui.data.model.TextStateData
import com.elvalia.texteditorlib.ui.data.model.TextStyleData
import com.elvalia.texteditorlib.ui.data.model.alignment.TextStyleAlignmentData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorBackgroundData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowAdjustData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowColorData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowPositionData

/**
 * Shows the photo fitted into the view with the text stickers of TextModelManager over it, and
 * lets the user select, move, scale, rotate and widen them. Stickers live in the photo's own
 * pixel space, so getResultBitmap draws them onto a copy of the photo at full size.
 */
class StyleableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Owns every sticker and the selection. All drawing, hit tests and style changes in this view
     * go through it.
     */
    private val textModelManager = TextModelManager()
    private var imageBitmap: Bitmap? = null
    /**
     * imageMatrix maps photo pixels to view pixels. imageRect is the photo's bounds at the origin,
     * and viewRect is where the photo ends up on screen.
     */
    private val imageMatrix = Matrix()
    private val imageRect = RectF()
    private val viewRect = RectF()
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * Converts dp to pixels: at density 3, the 28 dp button size becomes 84 px.
     */
    private val density = resources.displayMetrics.density
    private val actionButtonConfig = ActionButtonConfig(
        buttonSize = 28f * density,
        bitmapSize = 96f,
        controlStrokeColor = Color.WHITE,
        controlStrokeWidth = 2f * density
    )
    /**
     * These handle images share one drawing routine and differ only in fill colour. Because they
     * are built during construction and read actionButtonConfig, that field must be declared above
     * them.
     */
    private val cancelButton = createButtonBitmap(Color.RED)
    private val flipButton = createButtonBitmap(Color.BLUE)
    private val resizeButton = createButtonBitmap(Color.DKGRAY)
    private val rotateButton = createButtonBitmap(Color.DKGRAY)
    private val styleButton = createButtonBitmap(Color.GRAY)

    /**
     * Each listener receives a sticker id. Each slot holds at most one listener, which its setter
     * replaces.
     */
    private var activeTextModelChangeListener: ((Int) -> Unit)? = null
    private var activeTextRemoveClickedListener: ((Int) -> Unit)? = null
    private var textDoubleTapListener: ((Int) -> Unit)? = null

    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so every ACTION_MOVE is routed to the
     * same handle. Cleared on up, on cancel and after one-shot buttons.
     */
    private var touchedButton: ActionButton? = null
    /**
     * Last pointer position in view pixels, so each move applies only the change since the
     * previous event.
     */
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Id of the selected text, or -1 when none is selected; style updates for -1 change nothing.
     */
    val activeTextId: Int
        get() = textModelManager.selectedId ?: NO_ID

    /**
     * The detector sees each event before onTouchEvent's own handling. By the second tap, the
     * first tap's ACTION_DOWN has already selected the sticker under the finger; with no selection
     * the double tap is ignored.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTap(e: MotionEvent): Boolean {
            val id = textModelManager.selectedId ?: return false
            textDoubleTapListener?.invoke(id)
            return true
        }
    })

    /**
     * Draws a white disc, then a coloured disc inset by an eighth of the size. With bitmapSize 96
     * this gives a 48 px white ring around a 36 px radius fill.
     */
    private fun createButtonBitmap(color: Int): Bitmap {
        val size = actionButtonConfig.bitmapSize.toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val canvas = Canvas(bitmap)
        paint.color = Color.WHITE
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.color = color
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 8f, paint)
        return bitmap
    }

    private fun createContainerData(): StickerContainerData {
        // Copies are handed over, so later in-place changes made by updateImageMatrix do not alter
        // what the manager already holds.
        return StickerContainerData(RectF(imageRect), Matrix(imageMatrix), RectF(viewRect))
    }

    /**
     * Fits the photo into the view, centred, and tells every sticker where the photo now lies.
     */
    private fun updateImageMatrix() {
        val bitmap = imageBitmap ?: return
        imageRect.set(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // Before layout the view has no size, so the matrix is reset and viewRect emptied;
        // onSizeChanged calls this again once the size is known. With CENTER, a 2000x1000 photo in
        // a 1000x1000 view is scaled by 0.5 and lands at (0,250,1000,750).
        if (width > 0 && height > 0) {
            imageMatrix.setRectToRect(
                imageRect,
                RectF(0f, 0f, width.toFloat(), height.toFloat()),
                Matrix.ScaleToFit.CENTER
            )
            imageMatrix.mapRect(viewRect, imageRect)
        } else {
            imageMatrix.reset()
            viewRect.setEmpty()
        }
        // Runs in the zero-size case as well, so stickers always hold the latest container.
        textModelManager.updateContainer(createContainerData())
    }

    /**
     * Reports activeTextId, which is -1 when nothing is selected, then redraws.
     */
    private fun notifyActiveTextChanged() {
        activeTextModelChangeListener?.invoke(activeTextId)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateImageMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = imageBitmap ?: return
        // The same imageMatrix is passed to drawTexts, so stickers kept in photo pixels land over
        // the matching part of the photo.
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint)
        drawTexts(canvas, imageMatrix, false)
    }

    /**
     * Stickers are drawn in getModels order, so a later one paints over an earlier one. NORMAL
     * stickers get all five handle images, SNAP ones only cancel and flip. The view passes
     * imageMatrix with false, and getResultBitmap passes an identity matrix with true.
     */
    private fun drawTexts(canvas: Canvas, motionMatrix: Matrix, isCopy: Boolean) {
        for (model in textModelManager.getModels()) {
            val isSelected = textModelManager.isSelected(model)
            if (model.getMode() == Mode.NORMAL) {
                canvas.drawHorizontalText(
                    model, isSelected, cancelButton, flipButton, resizeButton, rotateButton,
                    styleButton, isCopy, motionMatrix
                )
            } else {
                canvas.drawVerticalText(model, isSelected, cancelButton, flipButton, isCopy, motionMatrix)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a photo the touch is not consumed, so the rest of the gesture is not delivered
        // here.
        if (imageBitmap == null) return false
        gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                // One-shot buttons act right here and then clear touchedButton, so any later moves
                // in the same gesture fall through to the plain drag branch.
                touchedButton = textModelManager.getActionButtonAt(event.x, event.y)
                when (touchedButton) {
                    ActionButton.TOP_LEFT, ActionButton.SNAP_CANCEL -> {
                        // Removal is left to the listener; the view only reports the selected id.
                        textModelManager.selectedId?.let { activeTextRemoveClickedListener?.invoke(it) }
                        touchedButton = null
                    }
                    ActionButton.TOP_RIGHT -> {
                        textModelManager.setMode(Mode.SNAP)
                        touchedButton = null
                    }
                    ActionButton.SNAP_TO_NORMAL -> {
                        textModelManager.setMode(Mode.NORMAL)
                        touchedButton = null
                    }
                    // A touch away from every handle selects the sticker under it. The listener
                    // fires only if the selected id actually changed, but the view redraws either
                    // way.
                    null -> {
                        val previousId = textModelManager.selectedId
                        textModelManager.bringToFrontAt(event.x, event.y)
                        if (previousId != textModelManager.selectedId) {
                            notifyActiveTextChanged()
                        }
                    }
                    else -> Unit
                }
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                when (touchedButton) {
                    // Held handles hand the raw event, still in view pixels, to their own manager
                    // method.
                    ActionButton.BOTTOM_RIGHT -> textModelManager.startSelectedDrag(event)
                    ActionButton.BOTTOM_LEFT -> textModelManager.onSelectedTouchUp(event)
                    ActionButton.RIGHT -> textModelManager.handleMotionEvent(event)
                    else -> {
                        // The move arrives in view pixels; stickers move in photo pixels.
                        val scale = imageMatrix.mapRadius(1f).takeIf { it > 0f } ?: 1f
                        // With the photo shown at half size, mapRadius(1) is 0.5, so a 10 px
                        // finger move shifts the sticker 20 photo pixels. A zero scale before
                        // layout falls back to 1.
                        textModelManager.moveSelected((event.x - lastX) / scale, (event.y - lastY) / scale)
                    }
                }
                // Updated after every move, so the next change is measured from here.
                lastX = event.x
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Any gesture end, including a cancel, drops the held handle and calls
                // releaseSelected.
                touchedButton = null
                textModelManager.releaseSelected()
                invalidate()
            }
        }
        // Returning true keeps the rest of the gesture coming to this view once a photo is set.
        return true
    }

    fun setImageBitmap(bitmap: Bitmap?) {
        imageBitmap = bitmap
        // A null bitmap makes updateImageMatrix return early and leaves the old matrix in place,
        // and onDraw then draws nothing.
        updateImageMatrix()
        invalidate()
    }

    /**
     * Adds the text with this id, or restyles it when it exists; without a state an existing text
     * keeps its place.
     */
    fun updateTextStyle(id: Int, textStyleData: TextStyleData, textStateData: TextStateData?, select: Boolean) {
        // A state passed in takes precedence over the sticker's current one. addText is used for
        // new ids and existing ids alike, each time with a fresh copy of the container.
        val state = textStateData ?: textModelManager.getTextState(id)
        textModelManager.addText(id, textStyleData, state, actionButtonConfig, createContainerData(), select)
        // Selecting also reports the id through the change listener; otherwise the view only
        // redraws.
        if (select) {
            notifyActiveTextChanged()
        } else {
            invalidate()
        }
    }

    fun setTextStyleData(textStyleData: TextStyleData) {
        val id = textModelManager.selectedId ?: return
        // The incoming style's text is replaced by what the selected sticker currently shows. With
        // no selection nothing happens.
        updateTextStyle(id, textStyleData.copy(text = textModelManager.getSelected()?.getText()), null, true)
    }

    /**
     * Targets a sticker by id. The setters below pass no id, so TextModelManager decides which
     * sticker they change.
     */
    fun setTextContent(id: Int, text: String) {
        textModelManager.updateText(id, text)
        invalidate()
    }

    fun setTextTypeface(typeface: Typeface?) {
        textModelManager.setTypeface(typeface)
        invalidate()
    }

    fun setFontColorData(data: TextStyleColorFontData) {
        textModelManager.setSelectedTextColor(data)
        invalidate()
    }

    fun setStrokeColorData(data: TextStyleColorStrokeData) {
        textModelManager.setColorStroke(data)
        invalidate()
    }

    fun setBackgroundColorData(data: TextStyleColorBackgroundData) {
        textModelManager.setBackgroundColor(data)
        invalidate()
    }

    fun setShadowAdjustData(data: TextStyleShadowAdjustData) {
        textModelManager.setShadowAdjust(data)
        invalidate()
    }

    fun setShadowPositionData(data: TextStyleShadowPositionData) {
        textModelManager.setShadowPosition(data)
        invalidate()
    }

    fun setShadowColorData(data: TextStyleShadowColorData) {
        textModelManager.setShadowColor(data)
        invalidate()
    }

    fun setAlignmentData(data: TextStyleAlignmentData) {
        textModelManager.setAlignment(data)
        invalidate()
    }

    fun getTextStateData(id: Int): TextStateData? = textModelManager.getTextState(id)

    fun hasNoActiveText(): Boolean = textModelManager.getSelected() == null

    /**
     * Releases the selection, so the text is drawn without handles.
     */
    fun removeActiveText() {
        textModelManager.clearSelection()
        invalidate()
    }

    /**
     * Same effect as removeActiveText. Neither one notifies the change listener.
     */
    fun deselectAll() {
        textModelManager.clearSelection()
        invalidate()
    }

    fun removeText(id: Int) {
        // The text is selected first because removal goes through removeSelected. The change
        // listener fires even when no text has this id.
        textModelManager.getModels().find { it.id == id }?.let {
            textModelManager.select(it)
            textModelManager.removeSelected()
        }
        notifyActiveTextChanged()
    }

    /**
     * The photo with every text drawn at full resolution and without handles; null without a
     * photo.
     */
    fun getResultBitmap(): Bitmap? {
        val bitmap = imageBitmap ?: return null
        // The drawing goes onto a mutable ARGB_8888 copy, so the displayed photo is unchanged. An
        // identity matrix is enough because stickers already live in photo pixels.
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        drawTexts(Canvas(result), Matrix(), true)
        return result
    }

    fun setActiveTextModelChangeListener(listener: (Int) -> Unit) {
        activeTextModelChangeListener = listener
    }

    fun setActiveTextRemoveClickedListener(listener: (Int) -> Unit) {
        activeTextRemoveClickedListener = listener
    }

    fun setTextDoubleTapListener(listener: (Int) -> Unit) {
        textDoubleTapListener = listener
    }

    companion object {
        private const val NO_ID = -1
    }
}

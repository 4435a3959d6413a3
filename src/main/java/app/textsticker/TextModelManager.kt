/*
 * Keeps the text stickers in a map keyed by id, and the map's insertion order is the order the
 * stickers are stacked, with the last entry on top. It also tracks at most one selected id. Hit
 * tests and explicit selection move the chosen sticker to the end of that order. Most gesture and
 * style methods find the selected sticker and pass the call to it, and they do nothing when there
 * is no selection. addText builds each sticker from style data plus fixed size, width, padding and
 * bold values.
 */
package app.textsticker

import android.graphics.Typeface
import android.view.MotionEvent
import com.elvalia.texteditorlib.sticker.ActionButton
import com.elvalia.texteditorlib.sticker.Mode
import com.elvalia.texteditorlib.sticker.StickerContainerData
import com.elvalia.texteditorlib.sticker.TextArea
import com.elvalia.texteditorlib.ui.data.model.TextStateData
import com.elvalia.texteditorlib.ui.data.model.TextStyleData
import com.elvalia.texteditorlib.ui.data.model.alignment.TextStyleAlignmentData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorBackgroundData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowAdjustData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowColorData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowPositionData
import textstyle.AlignmentMapper

class TextModelManager {

    /**
     * Only this class writes it, and null means nothing is selected. The methods below still look
     * the id up in the map, so an id with no entry does nothing.
     */
    var selectedId: Int? = null
        private set
    /**
     * LinkedHashMap iterates in insertion order, so both the hit tests below and getModels run
     * from the bottom sticker to the top one.
     */
    private val textModels = LinkedHashMap<Int, TextSticker>()

    /**
     * Returns a new list, so a caller can keep iterating it while the manager adds, removes or
     * reorders stickers.
     */
    fun getModels(): List<TextSticker> = textModels.values.toList()

    fun getSelected(): TextSticker? = selectedId?.let { textModels[it] }

    fun isSelected(textModel: TextSticker): Boolean = selectedId != null && selectedId == textModel.id

    fun clearSelection() {
        selectedId = null
    }

    /**
     * lastOrNull picks the topmost sticker that contains the point. For example, if ids 1 and 2
     * overlap there, id 2 is selected. A tap that misses every sticker sets selectedId to null,
     * which clears the selection.
     */
    fun bringToFrontAt(x: Float, y: Float) {
        selectedId = textModels.entries.lastOrNull { (_, model) -> model.containsPoint(x, y) }?.key
        val id = selectedId ?: return
        if (textModels.containsKey(id)) {
            // Re-inserting moves the model to the end of the draw order
            val model = textModels.remove(id)!!
            textModels[id] = model
        }
    }

    fun select(model: TextSticker) {
        // Only the id counts. A model that was never added to the map leaves selectedId null,
        // which clears any earlier selection, and nothing is reordered.
        selectedId = textModels.entries.lastOrNull { (id, _) -> id == model.id }?.key
        val id = selectedId ?: return
        if (textModels.containsKey(id)) {
            val existingModel = textModels.remove(id)!!
            textModels[id] = existingModel
        }
    }

    /**
     * Adds a sticker under the given id. If the id already exists, the new sticker replaces the
     * old entry but keeps the old entry's stacking slot, because a LinkedHashMap put on an
     * existing key keeps its position. It moves to the top only when select is true.
     */
    fun addText(
        id: Int,
        textStyleData: TextStyleData,
        inputTextState: TextStateData?,
        actionButtonConfig: ActionButtonConfig,
        containerData: StickerContainerData,
        select: Boolean
    ) {
        // text must be non-null in the style data, or this throws a NullPointerException before
        // anything is added.
        val text = textStyleData.text!!
        val typeface = textStyleData.fontData.fontItem?.typeFace
        val alignment = AlignmentMapper.toLayoutAlignment(textStyleData.alignmentData.alignmentType)
        val letterSpacing = textStyleData.alignmentData.letterSpacing
        val lineSpacing = textStyleData.alignmentData.lineSpacing
        // The alpha is truncated to Int, so 4.9 becomes 4. The font and background alphas below
        // are truncated the same way.
        val shadowAlpha = textStyleData.shadowData.adjustData.alpha.toInt()
        val shadowRadius = textStyleData.shadowData.adjustData.radius
        val dx = textStyleData.shadowData.positionData.dx
        val dy = textStyleData.shadowData.positionData.dy
        val fillShader = textStyleData.colorData.fontColorData.shaderData
        val alpha = textStyleData.colorData.fontColorData.alpha.toInt()
        val strokeColorData = textStyleData.colorData.strokeData.shaderData
        val strokeWidth = textStyleData.colorData.strokeData.width
        val shadowColorData = textStyleData.shadowData.colorData.shaderData
        val backgroundShader = textStyleData.colorData.backgroundData.shaderData
        val backgroundAlpha = textStyleData.colorData.backgroundData.alpha.toInt()
        // When there is no input state, the sticker starts in Mode.NORMAL.
        val snapToNormalText = inputTextState?.mode ?: Mode.NORMAL
        // Width 180, size 30, padding 5 and bold are fixed here and are not read from
        // textStyleData.
        val model = TextSticker(
            id = id,
            text = text,
            textWidth = 180.0f,
            typeface = typeface,
            alignment = alignment,
            letterSpacing = letterSpacing,
            lineSpacing = lineSpacing,
            isBold = true,
            textSize = 30.0f,
            shadowRadius = shadowRadius,
            shadowAlpha = shadowAlpha,
            shadowDx = dx,
            shadowDy = dy,
            padding = 5.0f,
            fillShader = fillShader,
            fillAlpha = alpha,
            strokeShader = strokeColorData,
            strokeWidth = strokeWidth,
            shadowShader = shadowColorData,
            backgroundShader = backgroundShader,
            backgroundAlpha = backgroundAlpha,
            actionButtonConfig = actionButtonConfig,
            mode = snapToNormalText,
            containerData = containerData,
            initialState = inputTextState
        )
        textModels[model.id] = model
        if (select) {
            select(model)
        }
    }

    /**
     * Passes the x and y values straight to translateBy on the selected sticker.
     */
    fun moveSelected(
        x: Float,
        y: Float
    ) {
        val id = selectedId ?: return
        textModels[id]?.translateBy(x, y)
    }

    /**
     * Passes the raw event to the selected sticker's onRotate. If nothing is selected, the event
     * is dropped.
     */
    fun startSelectedDrag(motionEvent: MotionEvent) {
        val id = selectedId ?: return
        textModels[id]?.onRotate(motionEvent)
    }

    /**
     * Only scaleResult is used as a scale factor. rotateResult and centerResult become the focusX
     * and focusY of scaleAt.
     */
    fun updateSelectedTransform(
        scaleResult: Float,
        rotateResult: Float,
        centerResult: Float
    ) {
        val id = selectedId ?: return
        textModels[id]?.scaleAt(
            scaleFactor = scaleResult,
            focusX = rotateResult,
            focusY = centerResult,
        )
    }

    /**
     * Passes the event to the selected sticker's onScale.
     */
    fun onSelectedTouchUp(motionEvent: MotionEvent) {
        val id = selectedId ?: return
        textModels[id]?.onScale(motionEvent)
    }

    fun setSelectedAngle(angle: Float) {
        val id = selectedId ?: return
        textModels[id]?.rotateBy(angle)
    }

    fun releaseSelected() {
        val id = selectedId ?: return
        textModels[id]?.resetTouchState()
    }

    /**
     * The selection is cleared even when the id has no entry in the map.
     */
    fun removeSelected() {
        val id = selectedId
        if (id != null && textModels.containsKey(id)) {
            textModels.remove(id)
        }
        selectedId = null
    }

    fun setMode(mode: Mode) {
        val id = selectedId ?: return
        textModels[id]?.setMode(mode)
    }

    /**
     * Unlike the other setters, this applies to every sticker, whether selected or not, and passes
     * shouldInvalidate through unchanged.
     */
    fun updateContainer(containerData: StickerContainerData, shouldInvalidate: Boolean = false) {
        textModels.forEach { (_, sticker) ->
            sticker.setContainer(containerData, shouldInvalidate)
        }
    }

    /**
     * Only the selected sticker's buttons are tested. When buttons overlap, the first match in the
     * order below wins: a point inside both TOP_RIGHT and RIGHT returns TOP_RIGHT.
     */
    fun getActionButtonAt(
        x: Float,
        y: Float
    ): ActionButton? {
        val id = selectedId ?: return null
        val model = textModels[id] ?: return null

        return when {
            model.hitTestActionButton(ActionButton.TOP_LEFT, x, y) -> ActionButton.TOP_LEFT
            model.hitTestActionButton(ActionButton.TOP_RIGHT, x, y) -> ActionButton.TOP_RIGHT
            model.hitTestActionButton(ActionButton.BOTTOM_LEFT, x, y) -> ActionButton.BOTTOM_LEFT
            model.hitTestActionButton(ActionButton.BOTTOM_RIGHT, x, y) -> ActionButton.BOTTOM_RIGHT
            model.hitTestActionButton(ActionButton.RIGHT, x, y) -> ActionButton.RIGHT
            model.hitTestActionButton(ActionButton.SNAP_CANCEL, x, y) -> ActionButton.SNAP_CANCEL
            model.hitTestActionButton(ActionButton.SNAP_TO_NORMAL, x, y) -> ActionButton.SNAP_TO_NORMAL
            else -> null
        }
    }


    fun getTextAreaAt(
        x: Float,
        y: Float
    ): TextArea? {
        // The last hit model (topmost in draw order) decides the result
        var area: TextArea? = null
        // Within one sticker, NORMAL_TEXT is checked before SNAP_TEXT. A sticker that hits neither
        // area leaves the value unchanged. So if a lower sticker hits NORMAL_TEXT and the top one
        // misses, the result is NORMAL_TEXT.
        for ((_, model) in textModels) {
            when {
                model.isTextAreaHit(TextArea.NORMAL_TEXT, x, y) -> {
                    area = TextArea.NORMAL_TEXT
                }

                model.isTextAreaHit(TextArea.SNAP_TEXT, x, y) -> {
                    area = TextArea.SNAP_TEXT
                }
            }
        }

        return area
    }

    /**
     * Returns null for an unknown id.
     */
    fun getTextState(id: Int): TextStateData? {
        return textModels[id]?.toTextStateData()
    }

    /**
     * Works by id rather than by selection, so it can change a sticker that is not selected. An
     * unknown id is ignored.
     */
    fun updateText(
        id: Int,
        text: String,
    ) {
        textModels[id]?.setText(text)
    }

    /**
     * Passes the event to the selected sticker's onDrag.
     */
    fun handleMotionEvent(motionEvent: MotionEvent) {
        val id = selectedId ?: return
        textModels[id]?.onDrag(motionEvent)
    }

    /**
     * This setter and the style setters after it change only the selected sticker. With no
     * selection, the new style is ignored.
     */
    fun setSelectedTextColor(colorFontData: TextStyleColorFontData) {
        val id = selectedId ?: return
        textModels[id]?.applyFontColor(colorFontData)
    }

    fun setShadowColor(shadowColorData: TextStyleShadowColorData) {
        val id = selectedId ?: return
        textModels[id]?.applyShadowColor(shadowColorData)
    }


    fun setShadowPosition(shadowPositionData: TextStyleShadowPositionData) {
        val id = selectedId ?: return
        textModels[id]?.applyShadowPosition(shadowPositionData)
    }

    fun setShadowAdjust(shadowAdjustData: TextStyleShadowAdjustData) {
        val id = selectedId ?: return
        textModels[id]?.applyShadowAdjust(shadowAdjustData)
    }

    fun setAlignment(alignmentData: TextStyleAlignmentData) {
        val id = selectedId ?: return
        textModels[id]?.applyAlignmentStyle(alignmentData)
    }

    fun setColorStroke(colorStrokeData: TextStyleColorStrokeData) {
        val id = selectedId ?: return
        textModels[id]?.applyStrokeColor(colorStrokeData)
    }

    fun setBackgroundColor(colorBackgroundData: TextStyleColorBackgroundData) {
        val id = selectedId ?: return
        textModels[id]?.applyBackgroundColor(colorBackgroundData)
    }

    /**
     * A null typeface is passed to the sticker as it is.
     */
    fun setTypeface(typeface: Typeface?) {
        val id = selectedId ?: return
        textModels[id]?.applyTypeface(typeface)
    }
}

/*
 * Inflates the bottom control bar and wires the six segment TextViews to one click handler. It
 * keeps two pieces of state, currentType and expanded. The highlighted segment and which of the
 * five panels is slid in are both derived from them. Clicks go through onSegmentClicked to
 * selectControllerType, collapse or the add-text listener. The host drives the view through
 * setupInitialSegmentation, resetToAddTextSelection, resetToController and setInitialData, and its
 * listeners are passed straight on to the panel views. Panels animate only once the view is laid
 * out; before that their slide state is set directly.
 */
package com.elvalia.texteditorlib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.elvalia.texteditorlib.R
import com.elvalia.texteditorlib.ui.data.model.TextStyleData
import com.elvalia.texteditorlib.ui.data.model.alignment.TextStyleAlignmentData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorBackgroundData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowAdjustData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowPositionData
import com.elvalia.texteditorlib.ui.view.alignment.AlignmentControllerView
import com.elvalia.texteditorlib.ui.view.color.ColorControllerView
import com.elvalia.texteditorlib.ui.view.fonts.FontSelectionView
import com.elvalia.texteditorlib.ui.view.preset.PresetSelectionView
import com.elvalia.texteditorlib.ui.view.shadow.ShadowControllerView
import fontlist.FontItemViewState
import preset.PresetItemViewState
import shadowcolor.ShadowColorItem

/**
 * The text editor's bottom controls: a row of segments (add text, preset, font, colour, shadow,
 * alignment) over which the chosen controller panel slides in. Selecting the open segment again
 * collapses its panel.
 */
class TextControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This init must stay above the property initializers below, which run in declaration order.
     * Without the inflated layout, findViewById finds nothing, and assigning that to the non-null
     * properties throws.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_text_controller, this, true)
    }

    /**
     * The panels are public, so code outside this class can reach them directly as well as through
     * the setters below.
     */
    val presetSelectionView: PresetSelectionView = findViewById(R.id.presetSelectionView)
    val fontSelectionView: FontSelectionView = findViewById(R.id.fontSelectionView)
    val colorControllerView: ColorControllerView = findViewById(R.id.colorControllerView)
    val shadowControllerView: ShadowControllerView = findViewById(R.id.shadowControllerView)
    val alignmentControllerView: AlignmentControllerView = findViewById(R.id.alignmentControllerView)

    /**
     * Every TextControllerType has a key, so updateSegments always marks exactly one segment as
     * selected. ADD_TEXT is the only key whose segment has no panel.
     */
    private val segments: Map<TextControllerType, TextView> = mapOf(
        TextControllerType.ADD_TEXT to findViewById<TextView>(R.id.segmentAddText),
        TextControllerType.PRESET to findViewById<TextView>(R.id.segmentPreset),
        TextControllerType.FONT to findViewById<TextView>(R.id.segmentFont),
        TextControllerType.COLOR to findViewById<TextView>(R.id.segmentColor),
        TextControllerType.SHADOW to findViewById<TextView>(R.id.segmentShadow),
        TextControllerType.ALIGNMENT to findViewById<TextView>(R.id.segmentAlignment)
    )

    /**
     * ADD_TEXT with expanded false is the resting state. selectControllerType sets expanded to
     * true for any other type, and collapse and resetToAddTextSelection set it back to false.
     */
    private var currentType = TextControllerType.ADD_TEXT
    private var expanded = false

    /**
     * True while the panel shown is the one a restored session opened with, until the user picks
     * a segment.
     */
    var isSegmentationToggled = false
        private set

    /**
     * Both listeners stay null until their setters run, and the ?.invoke calls do nothing before
     * then.
     */
    private var addTextSelectionListener: (() -> Unit)? = null
    private var controllerTypeChangedListener: ((TextControllerType) -> Unit)? = null

    /**
     * This block runs after segments is built, which the forEach needs. It highlights ADD_TEXT
     * without sliding any panel.
     */
    init {
        segments.forEach { (type, segment) ->
            segment.setOnClickListener { onSegmentClicked(type) }
        }
        updateSegments()
    }

    /**
     * Any user click clears the restored-session flag. Clicking ADD_TEXT collapses the panel but
     * leaves currentType and its highlight unchanged: with FONT open, the FONT segment stays
     * selected while the add-text listener runs.
     */
    private fun onSegmentClicked(type: TextControllerType) {
        isSegmentationToggled = false
        if (type == TextControllerType.ADD_TEXT) {
            collapse()
            addTextSelectionListener?.invoke()
            return
        }
        // Clicking the open segment again only collapses it, and the type-changed listener is not
        // called. Clicking the current segment while it is collapsed falls through and reopens it.
        if (type == currentType && expanded) {
            collapse()
            return
        }
        selectControllerType(type)
    }

    private fun updateSegments() {
        segments.forEach { (type, segment) -> segment.isSelected = type == currentType }
    }

    /**
     * shown is null when collapsed, so every panel slides out. For example, expanded on COLOR
     * slides the colour panel in and calls slideOut on the other four.
     */
    private fun slidePanels() {
        val shown = if (expanded) currentType else null
        if (shown == TextControllerType.PRESET) presetSelectionView.slideIn() else presetSelectionView.slideOut()
        if (shown == TextControllerType.FONT) fontSelectionView.slideIn() else fontSelectionView.slideOut()
        if (shown == TextControllerType.COLOR) colorControllerView.slideIn() else colorControllerView.slideOut()
        if (shown == TextControllerType.SHADOW) shadowControllerView.slideIn() else shadowControllerView.slideOut()
        if (shown == TextControllerType.ALIGNMENT) alignmentControllerView.slideIn() else alignmentControllerView.slideOut()
    }

    /**
     * Before the first layout the panels cannot animate, so their slide state is set directly and
     * applied when they get their size.
     */
    private fun setPanelStates() {
        // Uses the same mapping as slidePanels, so a view that is laid out later starts in the
        // state an animation would have reached.
        val shown = if (expanded) currentType else null
        presetSelectionView.setSlideState(shown == TextControllerType.PRESET)
        fontSelectionView.setSlideState(shown == TextControllerType.FONT)
        colorControllerView.setSlidedIn(shown == TextControllerType.COLOR)
        shadowControllerView.setSlideState(shown == TextControllerType.SHADOW)
        alignmentControllerView.setSlideState(shown == TextControllerType.ALIGNMENT)
    }

    fun isExpanded(): Boolean = expanded

    /**
     * currentType is kept, so the segment stays highlighted and a later click on it reopens the
     * same panel. No listener is told.
     */
    fun collapse() {
        expanded = false
        slidePanels()
    }

    fun getCurrentTextControllerType(): TextControllerType = currentType

    /**
     * expanded follows from the type alone, so selecting ADD_TEXT slides every panel out. The
     * type-changed listener fires on every call, even when the type is unchanged.
     */
    fun selectControllerType(type: TextControllerType) {
        currentType = type
        expanded = type != TextControllerType.ADD_TEXT
        updateSegments()
        // isLaidOut picks between animating the panels and setting their final state directly.
        if (isLaidOut) slidePanels() else setPanelStates()
        controllerTypeChangedListener?.invoke(type)
    }

    /**
     * If the type is null or ADD_TEXT, the flag is false and ADD_TEXT is selected. For SHADOW, the
     * flag becomes true and the shadow panel opens, set directly if the view is not yet laid out.
     * The type-changed listener fires in both cases.
     */
    fun setupInitialSegmentation(type: TextControllerType?) {
        isSegmentationToggled = type != null && type != TextControllerType.ADD_TEXT
        selectControllerType(type ?: TextControllerType.ADD_TEXT)
    }

    /**
     * Reaches the same state as selectControllerType(ADD_TEXT), but leaves isSegmentationToggled
     * as it is and does not call the type-changed listener.
     */
    fun resetToAddTextSelection() {
        currentType = TextControllerType.ADD_TEXT
        expanded = false
        updateSegments()
        if (isLaidOut) slidePanels() else setPanelStates()
    }

    /**
     * Back from add-text to the preset controller, once a text is active.
     */
    fun resetToController() {
        // Acts only from ADD_TEXT. If another type is current, even collapsed, nothing changes.
        if (currentType == TextControllerType.ADD_TEXT) {
            selectControllerType(TextControllerType.PRESET)
        }
    }

    /**
     * Only the colour, shadow and alignment panels get initial data; the preset and font panels
     * are left as they are.
     */
    fun setInitialData(style: TextStyleData) {
        colorControllerView.setColorData(style.colorData)
        shadowControllerView.setShadowData(style.shadowData)
        alignmentControllerView.setAlignmentData(style.alignmentData)
    }

    /**
     * Kept here and called only from onSegmentClicked; a second call replaces the first listener.
     */
    fun setAddTextSelectionListener(listener: () -> Unit) {
        addTextSelectionListener = listener
    }

    fun setControllerTypeChangedListener(listener: (TextControllerType) -> Unit) {
        controllerTypeChangedListener = listener
    }

    /**
     * From here on, each setter hands its listener straight to the matching panel view, and this
     * class keeps no copy of it.
     */
    fun setPresetSelectionListener(listener: (PresetItemViewState, Int) -> Unit) {
        presetSelectionView.setPresetSelectedListener(listener)
    }

    fun setFontSelectionListener(listener: (FontItemViewState) -> Unit) {
        fontSelectionView.setFontSelectedListener(listener)
    }

    fun setFontMarketClickedListener(listener: () -> Unit) {
        fontSelectionView.setFontMarketSelectedListener(listener)
    }

    fun setColorFontSelectionListener(listener: (TextStyleColorFontData, Int) -> Unit) {
        colorControllerView.setColorFontSelectionListener(listener)
    }

    fun setColorFontOpacityChangeListener(listener: (TextStyleColorFontData) -> Unit) {
        colorControllerView.setColorFontOpacityChangeListener(listener)
    }

    fun setColorStrokeSelectionListener(listener: (TextStyleColorStrokeData, Int) -> Unit) {
        colorControllerView.setColorStrokeSelectionListener(listener)
    }

    fun setColorStrokeWidthChangeListener(listener: (TextStyleColorStrokeData) -> Unit) {
        colorControllerView.setColorStrokeWidthChangeListener(listener)
    }

    fun setColorBackgroundSelectionListener(listener: (TextStyleColorBackgroundData, Int) -> Unit) {
        colorControllerView.setColorBackgroundSelectionListener(listener)
    }

    fun setColorBackgroundOpacityChangeListener(listener: (TextStyleColorBackgroundData) -> Unit) {
        colorControllerView.setColorBackgroundOpacityChangeListener(listener)
    }

    fun setShadowAdjustBlurChangeListener(listener: (TextStyleShadowAdjustData) -> Unit) {
        shadowControllerView.setShadowAdjustBlurChangeListener(listener)
    }

    fun setShadowAdjustOpacityChangeListener(listener: (TextStyleShadowAdjustData) -> Unit) {
        shadowControllerView.setShadowAdjustOpacityChangeListener(listener)
    }

    fun setShadowPositionHorizontalChangeListener(listener: (TextStyleShadowPositionData) -> Unit) {
        shadowControllerView.setShadowPositionHorizontalChangeListener(listener)
    }

    fun setShadowPositionVerticalChangeListener(listener: (TextStyleShadowPositionData) -> Unit) {
        shadowControllerView.setShadowPositionVerticalChangeListener(listener)
    }

    fun setShadowColorSelectionListener(listener: (ShadowColorItem) -> Unit) {
        shadowControllerView.setColorSelectionListener(listener)
    }

    fun setAlignmentChangedListener(listener: (TextStyleAlignmentData) -> Unit) {
        alignmentControllerView.setAlignmentChangeListener(listener)
    }

    fun setAlignmentCharacterSpaceChangedListener(listener: (TextStyleAlignmentData) -> Unit) {
        alignmentControllerView.setAlignmentCharacterSpaceChangeListener(listener)
    }

    fun setAlignmentLineSpaceChangedListener(listener: (TextStyleAlignmentData) -> Unit) {
        alignmentControllerView.setAlignmentLineSpaceChangeListener(listener)
    }
}

/*
 * Keeps the text styles in a map keyed by an integer id, next to one view state holding a pro flag
 * and a rewarded-ad flag. A style must first be added with putStyle. Each update method ignores
 * unknown ids. For a known id it stores a copy with the new part, recomputes the pro flag from
 * that one style and writes the flag into the view state. canApply and markAsSaved read and set
 * the view state. hasUnmatchedItems compares the stored styles with the text items of the fragment
 * config.
 */
package com.elvalia.texteditorlib.ui.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppVersionProvider
import com.elvalia.texteditorlib.ui.data.model.TextEditorFragmentConfig
import com.elvalia.texteditorlib.ui.data.model.TextStyleData
import com.elvalia.texteditorlib.ui.data.model.alignment.TextStyleAlignmentData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorBackgroundData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import com.elvalia.texteditorlib.ui.data.model.font.TextStyleFontData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowAdjustData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowColorData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowPositionData
import textstyle.TextStyleProChecker

class TextEditorStyleViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Changing this map directly does not notify observers; only the update methods also refresh
     * stateLiveData.
     */
    val styles = HashMap<Int, TextStyleData>()

    private var fragmentConfig: TextEditorFragmentConfig? = null

    private val stateLiveData = MutableLiveData<TextEditorFragmentViewState>()

    init {
        // The state starts non-null, and only markAsSaved ever sets its rewarded-ad flag.
        stateLiveData.value = TextEditorFragmentViewState.createInitial()
    }

    fun updateShadowColor(
        id: Int,
        textStyleShadowColorData: TextStyleShadowColorData,
        isInitial: Boolean = false
    ) {
        if (styles.containsKey(id)) {
            val textStyleData = styles[id]!!

            // isEditable becomes true only for a style that has a presetId and is changed by a
            // non-initial call; isInitial = true leaves it false. Only the shadow color is
            // replaced; the other shadow parts are kept.
            styles[id] = textStyleData.copy(
                isEditable = textStyleData.presetId != null && !isInitial,
                shadowData = textStyleData.shadowData.copy(
                    colorData = textStyleShadowColorData
                )
            )

            // The pro flag comes from this one style only, so with several styles the state
            // reflects the last one updated. For example, style A is pro, then an update to
            // non-pro style B leaves isTextStylePro false.
            val isPro = styles[id]?.let { style ->
                TextStyleProChecker.isPro(style)
            } ?: false

            // With no state yet, the rewarded-ad flag starts false; otherwise it is kept and only
            // the pro flag changes.
            stateLiveData.value = if (stateLiveData.value == null) {
                TextEditorFragmentViewState(isPro, false)
            } else {
                stateLiveData.value?.copy(isTextStylePro = isPro)
            }
        }
    }

    fun updateShadowPosition(
        id: Int,
        textStyleShadowPositionData: TextStyleShadowPositionData,
        isInitial: Boolean = false
    ) {
        if (styles.containsKey(id)) {
            val textStyleData = styles[id]!!

            styles[id] = textStyleData.copy(
                isEditable = textStyleData.presetId != null && !isInitial,
                shadowData = textStyleData.shadowData.copy(
                    positionData = textStyleShadowPositionData
                )
            )

            val isPro = styles[id]?.let { style ->
                TextStyleProChecker.isPro(style)
            } ?: false

            stateLiveData.value = if (stateLiveData.value == null) {
                TextEditorFragmentViewState(isPro, false)
            } else {
                stateLiveData.value?.copy(isTextStylePro = isPro)
            }
        }
    }

    fun updateStrokeColor(
        id: Int,
        textStyleColorStrokeData: TextStyleColorStrokeData,
        isInitial: Boolean = false
    ) {
        if (styles.containsKey(id)) {
            val textStyleData = styles[id]!!

            styles[id] = textStyleData.copy(
                isEditable = textStyleData.presetId != null && !isInitial,
                colorData = textStyleData.colorData.copy(
                    strokeData = textStyleColorStrokeData
                )
            )

            val isPro = styles[id]?.let { style ->
                TextStyleProChecker.isPro(style)
            } ?: false

            stateLiveData.value = if (stateLiveData.value == null) {
                TextEditorFragmentViewState(isPro, false)
            } else {
                stateLiveData.value?.copy(isTextStylePro = isPro)
            }
        }
    }

    fun updateText(id: Int, text: String) {
        if (styles.containsKey(id)) {
            val textStyleData = styles[id]!!

            // Unlike the other updates, changing the text leaves isEditable as it was.
            styles[id] = textStyleData.copy(
                text = text
            )

            val isPro = styles[id]?.let { style ->
                TextStyleProChecker.isPro(style)
            } ?: false

            stateLiveData.value = if (stateLiveData.value == null) {
                TextEditorFragmentViewState(isPro, false)
            } else {
                stateLiveData.value?.copy(isTextStylePro = isPro)
            }
        }
    }

    /**
     * Each part is applied with isInitial false, so isEditable first becomes presetId != null.
     * updateLabel then runs last and sets it to false, so the style ends up not editable. The
     * stored text and presetId are kept, because only the listed parts are copied over.
     */
    fun applyStyleData(id: Int, textStyleData: TextStyleData, label: String?) {
        updateFont(id, textStyleData.fontData)
        updateFontColor(id, textStyleData.colorData.fontColorData)
        updateStrokeColor(id, textStyleData.colorData.strokeData)
        updateBackgroundColor(id, textStyleData.colorData.backgroundData)
        updateShadowAdjust(id, textStyleData.shadowData.adjustData)
        updateShadowColor(id, textStyleData.shadowData.colorData)
        updateShadowPosition(id, textStyleData.shadowData.positionData)
        updateAlignment(id, textStyleData.alignmentData)
        updateLabel(id, label)

        // The pro flag comes from the passed data rather than the stored style. The state is
        // written even when the id is not in the map.
        val isPro = TextStyleProChecker.isPro(textStyleData)

        stateLiveData.value = if (stateLiveData.value == null) {
            TextEditorFragmentViewState(isPro, false)
        } else {
            stateLiveData.value?.copy(isTextStylePro = isPro)
        }
    }

    /**
     * Overwrites any style stored for the id and leaves the view state untouched. It must run
     * before any update for that id, because updates for unknown ids are ignored.
     */
    fun putStyle(id: Int, textStyleData: TextStyleData) {
        styles[id] = textStyleData
    }

    fun getStateLiveData(): LiveData<TextEditorFragmentViewState> = stateLiveData

    fun getStyle(id: Int): TextStyleData? {
        return if (styles.containsKey(id)) {
            styles[id]
        } else {
            null
        }
    }

    fun getStyleIds(): List<Int> {
        // Returns a copy, so later changes to the map do not affect the returned list.
        return styles.keys.toList()
    }

    fun canApply(): Boolean {
        val currentState = stateLiveData.value

        // True only when all four conditions hold: the app is not outdated, a state exists, no
        // rewarded ad has been watched, and the style is pro. For example, a pro style with no ad
        // watched gives true; after markAsSaved the same style gives false.
        return !AppVersionProvider.isOutdated(getApplication<Application>()) &&
                !(currentState == null || currentState.isRewardedAdWatched) &&
                currentState != null && currentState.isTextStylePro
    }

    fun markAsSaved() {
        // Creates a non-pro state if none exists. No method here clears the ad flag again, so
        // canApply stays false afterwards.
        stateLiveData.value = stateLiveData.value?.copy(
            isRewardedAdWatched = true
        ) ?: TextEditorFragmentViewState(
            isTextStylePro = false,
            isRewardedAdWatched = true
        )
    }

    fun removeStyle(id: Int) {
        if (styles.containsKey(id)) {
            styles.remove(id)
        }
    }

    fun setFragmentConfig(config: TextEditorFragmentConfig?) {
        fragmentConfig = config
    }

    // True when the current styles no longer match the text items of the fragment config
    fun hasUnmatchedItems(): Boolean {
        // If both sides are empty, the result is matched; this includes a null config with no
        // styles.
        if (fragmentConfig?.textItems.orEmpty().isEmpty() && styles.isEmpty()) {
            return false
        }

        if (fragmentConfig == null) {
            return true
        }

        val configs = fragmentConfig!!.textItems

        // A config with no text item list, or with a different count, cannot match.
        if (configs == null || configs.size != styles.size) {
            return true
        }

        // Each config item's style id is compared with the ids inside the stored styles, not with
        // the map keys. The check runs in one direction only. With config ids [1, 1] and style ids
        // [1, 2], the sizes agree, both lookups find 1, and the result is false.
        for (textItemConfig in configs) {
            val styleData = textItemConfig.styleData
            var hasItem = false

            for (textStyleData in styles.values) {
                if (styleData.id == textStyleData.id) {
                    hasItem = true
                }
            }

            if (!hasItem) {
                return true
            }
        }

        return false
    }

    fun updateAlignment(
        id: Int,
        textStyleAlignmentData: TextStyleAlignmentData,
        isInitial: Boolean = false
    ) {
        if (styles.containsKey(id)) {
            val textStyleData = styles[id]!!

            // Replaces the whole alignment part, whereas the color and shadow updates swap one
            // field inside their part.
            styles[id] = textStyleData.copy(
                isEditable = textStyleData.presetId != null && !isInitial,
                alignmentData = textStyleAlignmentData
            )

            val isPro = styles[id]?.let { style ->
                TextStyleProChecker.isPro(style)
            } ?: false

            stateLiveData.value = if (stateLiveData.value == null) {
                TextEditorFragmentViewState(isPro, false)
            } else {
                stateLiveData.value?.copy(isTextStylePro = isPro)
            }
        }
    }

    fun updateBackgroundColor(
        id: Int,
        textStyleColorBackgroundData: TextStyleColorBackgroundData,
        isInitial: Boolean = false
    ) {
        if (styles.containsKey(id)) {
            val textStyleData = styles[id]!!

            styles[id] = textStyleData.copy(
                isEditable = textStyleData.presetId != null && !isInitial,
                colorData = textStyleData.colorData.copy(
                    backgroundData = textStyleColorBackgroundData
                )
            )

            // The entry was just written above, so this lookup finds it.
            val isPro = TextStyleProChecker.isPro(styles[id]!!)

            stateLiveData.value = if (stateLiveData.value == null) {
                TextEditorFragmentViewState(isPro, false)
            } else {
                stateLiveData.value?.copy(isTextStylePro = isPro)
            }
        }
    }

    fun updateFontColor(
        id: Int,
        textStyleColorFontData: TextStyleColorFontData,
        isInitial: Boolean = false
    ) {
        if (styles.containsKey(id)) {
            val textStyleData = styles[id]!!

            styles[id] = textStyleData.copy(
                isEditable = textStyleData.presetId != null && !isInitial,
                colorData = textStyleData.colorData.copy(
                    fontColorData = textStyleColorFontData
                )
            )

            val isPro = styles[id]?.let { style ->
                TextStyleProChecker.isPro(style)
            } ?: false

            stateLiveData.value = if (stateLiveData.value == null) {
                TextEditorFragmentViewState(isPro, false)
            } else {
                stateLiveData.value?.copy(isTextStylePro = isPro)
            }
        }
    }

    fun updateFont(id: Int, fontData: TextStyleFontData, isInitial: Boolean = false) {
        if (styles.containsKey(id)) {
            val textStyleData = styles[id]!!

            // The font part is replaced as a whole.
            styles[id] = textStyleData.copy(
                isEditable = textStyleData.presetId != null && !isInitial,
                fontData = fontData
            )

            val isPro = styles[id]?.let { style ->
                TextStyleProChecker.isPro(style)
            } ?: false

            stateLiveData.value = if (stateLiveData.value == null) {
                TextEditorFragmentViewState(isPro, false)
            } else {
                stateLiveData.value?.copy(isTextStylePro = isPro)
            }
        }
    }

    fun updateLabel(id: Int, label: String?) {
        if (styles.containsKey(id)) {
            val textStyleData = styles[id]!!

            // A label change always makes the style non-editable, whatever its presetId, and the
            // view state is not refreshed.
            styles[id] = textStyleData.copy(
                isEditable = false,
                label = label
            )
        }
    }

    fun updateShadowAdjust(
        id: Int,
        textStyleShadowAdjustData: TextStyleShadowAdjustData,
        isInitial: Boolean = false
    ) {
        if (styles.containsKey(id)) {
            val textStyleData = styles[id]!!

            // Only the adjust part of the shadow changes; color and position stay.
            styles[id] = textStyleData.copy(
                isEditable = textStyleData.presetId != null && !isInitial,
                shadowData = textStyleData.shadowData.copy(
                    adjustData = textStyleShadowAdjustData
                )
            )

            val isPro = styles[id]?.let { style ->
                TextStyleProChecker.isPro(style)
            } ?: false

            stateLiveData.value = if (stateLiveData.value == null) {
                TextEditorFragmentViewState(isPro, false)
            } else {
                stateLiveData.value?.copy(isTextStylePro = isPro)
            }
        }
    }
}

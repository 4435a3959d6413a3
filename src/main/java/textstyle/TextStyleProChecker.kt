package textstyle

import com.elvalia.fontslib.model.AvailableType
import com.elvalia.texteditorlib.ui.data.model.TextStyleData

object TextStyleProChecker {

    /**
     * True when any part of the style (font, font colour, stroke or background) is not free, so
     * applying it needs pro or a watched rewarded ad.
     */
    fun isPro(textStyleData: TextStyleData): Boolean {
        val color = textStyleData.colorData
        return listOf(
            textStyleData.fontData.fontItem?.marketAvailableType ?: AvailableType.FREE,
            color.fontColorData.availableType,
            color.strokeData.availableType,
            color.backgroundData.availableType
        ).any { it != AvailableType.FREE }
    }
}

package app.portrait.colorpicker

import com.elvalia.portraitlib.view.portrait.japper.PortraitColor
import com.elvalia.portraitlib.view.portrait.japper.PortraitGradient

/**
 * The mask colours offered in the colour list. The first is the overlay view's default colour.
 */
object PortraitColorSource {

    val colors: List<PortraitColor> = listOf(
        PortraitColor(
            PortraitGradient(listOf("#ffffff", "#ffffff"), 45),
            PortraitGradient(listOf("#8af4f7", "#7b64f2", "#d628f3"), 45)
        ),
        PortraitColor(
            PortraitGradient(listOf("#ffe259", "#ffa751"), 90),
            PortraitGradient(listOf("#141e30", "#243b55"), 90)
        ),
        PortraitColor(
            PortraitGradient(listOf("#ff5f6d", "#ffc371"), 0),
            PortraitGradient(listOf("#2c3e50", "#4ca1af"), 0)
        ),
        PortraitColor(
            PortraitGradient(listOf("#00c6ff", "#0072ff"), 135),
            PortraitGradient(listOf("#f7971e", "#ffd200"), 135)
        )
    )
}

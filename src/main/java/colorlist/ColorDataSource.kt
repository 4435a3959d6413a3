package colorlist

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color.ColorModel

/**
 * The fixed palette of the colour background.
 */
object ColorDataSource {

    private val colors = listOf(
        "#000000", "#434343", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5",
        "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B",
        "#FFC107", "#FF9800", "#FF5722", "#795548"
    )

    fun getColors(): List<ColorModel> = colors.map { ColorModel(it) }

    /**
     * The colour the list item starts with, before one is picked.
     */
    fun getDefaultColor(): ColorModel = ColorModel(colors[3])
}

package adjust

import com.elvalia.imagefilterlib.IconResourceIds

/**
 * Keys are case-sensitive and match the keys in EffectIconMap. A filter added in one map also
 * needs adding in the other.
 */
public class AdjustIconMap {
    private val iconResources = HashMap<String, Int>()

    init {
        iconResources["Brightness"] = IconResourceIds.ic_brightness
        iconResources["Contrast"] = IconResourceIds.ic_tonality_24px
        iconResources["Warmth"] = IconResourceIds.ic_warmth
        iconResources["Exposure"] = IconResourceIds.ic_exposure_24px
        iconResources["WhiteBalance"] = IconResourceIds.ic_wb_auto_24px
        iconResources["Saturation"] = IconResourceIds.ic_opacity_24px
        iconResources["Highlight"] = IconResourceIds.ic_highlight
        iconResources["Shadow"] = IconResourceIds.ic_shadow
        iconResources["Hue"] = IconResourceIds.ic_filter_hue_24px
        iconResources["Vignette"] = IconResourceIds.ic_vignette_24px
        iconResources["Sharpen"] = IconResourceIds.ic_details_24px
    }

    /**
     * An unknown name falls back to the brightness icon instead of failing.
     */
    fun getIconResource(adjustFilterName: String): Int {
        return if (iconResources.containsKey(adjustFilterName)) {
            iconResources[adjustFilterName]!!
        } else IconResourceIds.ic_brightness
    }
}

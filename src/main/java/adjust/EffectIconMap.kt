package adjust

import com.elvalia.imagefilterlib.FilterResourceIds

/**
 * Uses the same keys as AdjustIconMap. A key missing here silently shows the brightness effect
 * icon.
 */
public class EffectIconMap {
    private val iconResources = HashMap<String, Int>()

    init {
        iconResources["Brightness"] = FilterResourceIds.effect_lib_brightness
        iconResources["Contrast"] = FilterResourceIds.effect_lib_contrast
        iconResources["Warmth"] = FilterResourceIds.effect_lib_warmth
        iconResources["Exposure"] = FilterResourceIds.filter_lib_exposure
        iconResources["WhiteBalance"] = FilterResourceIds.filter_lib_white_balance
        iconResources["Saturation"] = FilterResourceIds.effect_lib_saturation
        iconResources["Highlight"] = FilterResourceIds.effect_lib_highlight
        iconResources["Shadow"] = FilterResourceIds.effect_lib_shadows
        iconResources["Hue"] = FilterResourceIds.hue
        iconResources["Vignette"] = FilterResourceIds.hdr_fx_vignette
        iconResources["Sharpen"] = FilterResourceIds.effect_lib_sharpen
    }

    /**
     * An unknown name gets the brightness resource, so a misspelt key goes unnoticed at runtime.
     */
    fun getIconResource(adjustFilterName: String): Int {
        return if (iconResources.containsKey(adjustFilterName)) {
            iconResources[adjustFilterName]!!
        } else FilterResourceIds.effect_lib_brightness
    }
}

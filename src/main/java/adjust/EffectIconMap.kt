/*
 * Maps adjustment filter names to string resource ids through a table filled once per instance in
 * init. getIconResource returns the matching id, and the values are string ids rather than
 * drawables, so they suit getString calls.
 */
package adjust

import com.elvalia.imagefilterlib.R

public class EffectIconMap {
    private val iconResources = HashMap<String, Int>()

    init {
        iconResources["Brightness"] = R.string.effect_lib_brightness
        iconResources["Contrast"] = R.string.effect_lib_contrast
        iconResources["Warmth"] = R.string.effect_lib_warmth
        iconResources["Exposure"] = R.string.filter_lib_exposure
        iconResources["WhiteBalance"] = R.string.filter_lib_white_balance
        iconResources["Saturation"] = R.string.effect_lib_saturation
        iconResources["Highlight"] = R.string.effect_lib_highlight
        iconResources["Shadow"] = R.string.effect_lib_shadows
        iconResources["Hue"] = R.string.hue
        iconResources["Vignette"] = R.string.hdr_fx_vignette
        iconResources["Sharpen"] = R.string.effect_lib_sharpen
    }

    /**
     * Unknown or differently cased names fall back to the brightness string id.
     */
    fun getIconResource(adjustFilterName: String): Int {
        return if (iconResources.containsKey(adjustFilterName)) {
            iconResources[adjustFilterName]!!
        } else R.string.effect_lib_brightness
    }
}

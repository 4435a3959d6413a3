/*
 * Maps adjustment filter names to drawable resource ids through a lookup table filled once per
 * instance in init; getIconResource reads that table and falls back to the brightness drawable for
 * any name not in it.
 */
package adjust

import com.elvalia.imagefilterlib.R

public class AdjustIconMap {
    private val iconResources = HashMap<String, Int>()

    init {
        iconResources["Brightness"] = R.drawable.ic_brightness
        iconResources["Contrast"] = R.drawable.ic_tonality_24px
        iconResources["Warmth"] = R.drawable.ic_warmth
        iconResources["Exposure"] = R.drawable.ic_exposure_24px
        iconResources["WhiteBalance"] = R.drawable.ic_wb_auto_24px
        iconResources["Saturation"] = R.drawable.ic_opacity_24px
        iconResources["Highlight"] = R.drawable.ic_highlight
        iconResources["Shadow"] = R.drawable.ic_shadow
        iconResources["Hue"] = R.drawable.ic_filter_hue_24px
        iconResources["Vignette"] = R.drawable.ic_vignette_24px
        iconResources["Sharpen"] = R.drawable.ic_details_24px
    }

    /**
     * Lookup uses the exact key, so "brightness" in lower case and an unknown name both return the
     * brightness drawable.
     */
    fun getIconResource(adjustFilterName: String): Int {
        return if (iconResources.containsKey(adjustFilterName)) {
            iconResources[adjustFilterName]!!
        } else R.drawable.ic_brightness
    }
}

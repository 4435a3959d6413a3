/*
 * Converts between the filter screen's tabs and deep-link filter types, and turns deep-link ids
 * into preset filter selections.
 */
package app.shared.util

import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.filter.DeepLinkFilterType
import com.elvalia.imagefilterlib.FilterTab
import com.elvalia.imagefilterlib.PresetFilter
import com.elvalia.imagefilterlib.PresetFilterConfig

fun FilterTab.toDeepLinkFilterType(): DeepLinkFilterType {
    // The when has no else, so a new constant on either enum fails compilation until it is mapped
    // here and in toFilterTab.
    return when (this) {
        FilterTab.FILTER -> DeepLinkFilterType.FILTER
        FilterTab.GLITCH -> DeepLinkFilterType.GLITCH
        FilterTab.OVERLAY -> DeepLinkFilterType.OVERLAY
        FilterTab.ADJUST -> DeepLinkFilterType.ADJUST
    }
}

fun DeepLinkResult.FilterDeepLinkData.toPresetFilterConfig(): PresetFilterConfig {
    // The arguments go in filter, glitch, overlay order, and a missing id leaves its slot null
    // rather than holding a preset.
    return PresetFilterConfig(
        filterId?.let { PresetFilter(it) },
        glitchId?.let { PresetFilter(it) },
        overlayId?.let { PresetFilter(it) }
    )
}

fun DeepLinkFilterType.toFilterTab(): FilterTab {
    return when (this) {
        DeepLinkFilterType.FILTER -> FilterTab.FILTER
        DeepLinkFilterType.GLITCH -> FilterTab.GLITCH
        DeepLinkFilterType.OVERLAY -> FilterTab.OVERLAY
        DeepLinkFilterType.ADJUST -> FilterTab.ADJUST
    }
}

package analytics

import net.elvalia.analyticslib.eventbox.EventBox

/**
 * Reports which filters are picked and which combination is applied.
 */
object FilterUsageTracker {

    fun track(filterName: String) {
        EventBox.sendEvent("filter_selected", "name" to filterName)
    }

    fun trackApply(combinedFilterName: String) {
        EventBox.sendEvent("filter_applied", "name" to combinedFilterName)
    }
}

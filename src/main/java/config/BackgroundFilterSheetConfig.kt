package config

import feature.EventFeature

/**
 * The filter step of the background changer: the key its bottom sheets answer under and the
 * parameters of its lib events.
 */
object BackgroundFilterSheetConfig : EventFeature {

    override fun requestKey(): String = "bg_eraser_filter"

    override fun eventParams(): Array<Pair<String, Any?>> = arrayOf("module" to "FILTER", "ref" to "bg")
}

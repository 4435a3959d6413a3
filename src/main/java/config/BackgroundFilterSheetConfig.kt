package config

/**
 * The filter step of the background changer: the key its bottom sheets answer under and the
 * parameters of its lib events.
 */
object BackgroundFilterSheetConfig {

    fun requestKey(): String = "bg_eraser_filter"

    fun eventParams(): Array<Pair<String, Any?>> = arrayOf("module" to "FILTER", "ref" to "bg")
}

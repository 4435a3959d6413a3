package feature

/**
 * A step of a tool as its bottom sheets and lib events know it: the key its sheets answer under and
 * the parameters of its lib events.
 */
interface EventFeature {

    fun requestKey(): String

    fun eventParams(): Array<Pair<String, Any?>>

    /**
     * The photo mixer of the background eraser.
     */
    object BG_ERASER : EventFeature {

        override fun requestKey(): String = "bg_eraser_mixer"

        override fun eventParams(): Array<Pair<String, Any?>> = arrayOf("module" to "MIXER", "ref" to "bg")
    }
}

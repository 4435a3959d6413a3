package sketchitem

/**
 * An entry of the sketch editor's item list: a colour or a background, either of which can be the
 * selected one.
 */
abstract class SketchItemViewState {

    /**
     * The item's position in the list it was last shown or clicked in.
     */
    var index: Int = -1

    abstract fun isItemSelected(): Boolean

    abstract fun setItemSelected(selected: Boolean)

    /**
     * Records the clicked position, which the list then selects.
     */
    fun select(position: Int) {
        index = position
    }
}

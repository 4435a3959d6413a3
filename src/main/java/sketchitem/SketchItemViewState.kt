package sketchitem

/**
 * An entry of the sketch editor's item list: a colour or a background, either of which can be the
 * selected one.
 */
abstract class SketchItemViewState {

    abstract fun isItemSelected(): Boolean

    abstract fun setItemSelected(selected: Boolean)
}

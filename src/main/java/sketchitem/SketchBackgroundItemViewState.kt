package sketchitem

import sketchimage.ImageResult

/**
 * A background picture of the single-background mode: its full image and its list icon, and the
 * latest state of the image's download.
 */
data class SketchBackgroundItemViewState(
    val imageUrl: String,
    val iconUrl: String,
    var result: ImageResult? = null,
    private var selected: Boolean = false
) : SketchItemViewState() {

    override fun isItemSelected(): Boolean = selected

    override fun setItemSelected(selected: Boolean) {
        this.selected = selected
    }
}

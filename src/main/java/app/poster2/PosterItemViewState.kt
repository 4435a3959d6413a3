package app.poster2

import android.view.View
import app.poster.PosterItemResult
import com.elvalia.imageposterlib.japper.BaseItem
import com.elvalia.imageposterlib.model.Origin

/**
 * Sealed base for poster list items that holds the data model, the load result and the selection;
 * getVisibility shows a view only while the item is selected.
 */
sealed class PosterItemViewState(
    open val dataModel: BaseItem,
    open var itemLoadResult: PosterItemResult?,
    open var isSelected: Boolean,
) {

    val origin: Origin
        get() = dataModel.origin

    fun getVisibility(): Int {
        return if (isSelected) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}

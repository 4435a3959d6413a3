package ui.portrait.list

import android.view.View
import app.portrait3.PortraitLoadResult
import com.elvalia.portraitlib.view.main.model.Origin
import com.elvalia.portraitlib.view.portrait.model.PortraitDataModel
import com.elvalia.portraitlib.view.portrait.selection.portrait.PortraitSelectionStyle

/**
 * One entry of the portrait list: its catalogue item, its load result once loaded, whether it is
 * selected, and how a selected entry is drawn.
 */
sealed class PortraitItemViewState {
    abstract val portraitDataModel: PortraitDataModel
    abstract var portraitLoadResult: PortraitLoadResult?
    abstract var selected: Boolean
    abstract val style: PortraitSelectionStyle

    val origin: Origin
        get() = portraitDataModel.origin

    /**
     * The selection frame shows only on the selected entry.
     */
    val selectedVisibility: Int
        get() = if (selected) View.VISIBLE else View.GONE
}

package fx.item

import android.view.View
import com.elvalia.imagefxlib.japper.FxItem

/**
 * An item of the light FX list: the "none" item, or an overlay with its download state.
 */
abstract class FxItemViewState(open val fxItem: FxItem?) {

    var isSelected: Boolean = false

    fun getSelectedVisibility(): Int = if (isSelected) View.VISIBLE else View.GONE

    fun isProItem2(): Boolean = fxItem?.premium == true
}

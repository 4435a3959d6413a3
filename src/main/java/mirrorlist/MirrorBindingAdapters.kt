package mirrorlist

import androidx.databinding.BindingAdapter
import com.elvalia.imagemirrorlib.ui.ThemeModel
import com.elvalia.imagemirrorlib.ui.mirrorlist.MirrorListView

object MirrorBindingAdapters {

    /**
     * Recolours the list with the theme; a null theme keeps the list's colours.
     */
    @JvmStatic
    @BindingAdapter("themeModel")
    fun setThemeModel(view: MirrorListView, themeModel: ThemeModel?) {
        themeModel?.let { view.setMirrorConfigData(it.toMirrorConfigState()) }
    }
}

package colorpicker

import android.content.Context
import app.textcolors.TextColorBackgroundProvider

/**
 * The background colours and patterns, from the shared background presets, all unselected.
 */
object ColorGroupProvider {

    fun getColorGroups(context: Context): List<FilterGroupViewState> {
        return TextColorBackgroundProvider.getBackgrounds(context).map {
            FilterGroupViewState(BackgroundColorItem(it.shaderData))
        }
    }
}

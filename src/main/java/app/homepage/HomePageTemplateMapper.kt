/*
 * Maps a template theme to a container color resource and wraps that color in a home-page template
 * container.
 */
package app.homepage

import androidx.annotation.ColorRes
import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme

class HomePageTemplateMapper() {
    /**
     * Marked suspend but does no suspending work of its own.
     */
    suspend fun createTemplateContainer(theme: TemplateTheme): HomePageTemplate.HomePageTemplateContainer {
        return HomePageTemplate.HomePageTemplateContainer(getContainerColor(theme))
    }

    @ColorRes
    fun getContainerColor(theme: TemplateTheme): Int {
        // With no else branch, adding a TemplateTheme value breaks compilation here until it is
        // mapped.
        return when (theme) {
            TemplateTheme.LIGHT -> R.color.hpt_container_color_light
            TemplateTheme.DARK -> R.color.hpt_container_color
        }
    }
}

/*
 * Converts an optional floating action model into the home page template's floating action, taking
 * its title from DeepLinkTexts and its color and drawables from fixed resources.
 */
package app.deeplink.floating

import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme
import model.FloatingActionModel

class FloatingActionMapper(private val defaults: DeepLinkTexts) {
    suspend fun createFloatingAction(
        floatingActionModel: FloatingActionModel?,
        theme: TemplateTheme
    ): HomePageTemplate.HomePageTemplateFloatingAction? =
        floatingActionModel?.let {
            HomePageTemplate.HomePageTemplateFloatingAction(
                deeplink = floatingActionModel.deeplink,
                title = defaults.textFor(floatingActionModel.deeplink),
                color = R.color.hpt_floating_action_text_color,
                iconResourceId = R.drawable.hpt_floating_action_icon,
                backgroundResourceId = R.drawable.hpt_floating_action_background,
            )
        }
}

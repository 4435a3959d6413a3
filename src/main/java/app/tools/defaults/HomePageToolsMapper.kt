/*
 * Builds the home page tools section from template JSON entries. Each Tool entry whose deeplink
 * the defaults accept becomes an Icon. The icon and its text fall back to per-deeplink defaults.
 * Tint, background and text colours are chosen by the light or dark theme.
 */
package app.tools.defaults

import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateTool
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateTool.Item.Icon
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme
import el.JsonTemplateData.Section.JsonToolsItem
import el.JsonTemplateData.Section.JsonToolsItem.JsonToolsEntry

class HomePageToolsMapper(
    private val toolsDefaults: ToolDeepLinkDefaults
) {

    suspend fun mapTools(
        jsonEntries: List<JsonToolsEntry>,
        theme: TemplateTheme
    ): HomePageTemplateTool {
        val tools = jsonEntries
            .mapNotNull {
                // Non-tool entries and tools that parseJsonTool rejects are dropped, so the result
                // may be shorter than the input or empty.
                if (it is JsonToolsItem.JsonToolsEntry.Tool) parseJsonTool(it, theme) else null
            }
        return HomePageTemplateTool(tools)
    }

    /**
     * Returns a colour resource id, not a resolved colour. The when covers both theme values, so
     * no else branch is needed.
     */
    fun getBackgroundColor(theme: TemplateTheme): Int {
        return when (theme) {
            TemplateTheme.LIGHT -> R.color.hpt_tools_icon_background_color_light
            TemplateTheme.DARK -> R.color.hpt_tools_icon_background_color
        }
    }

    fun getTintColor(theme: TemplateTheme): Int {
        return when (theme) {
            TemplateTheme.LIGHT -> R.color.hpt_tools_icon_tint_color_light
            TemplateTheme.DARK -> R.color.hpt_tools_icon_tint_color
        }
    }

    fun getTextColor(theme: TemplateTheme): Int {
        return when (theme) {
            TemplateTheme.LIGHT -> R.color.hpt_tools_icon_text_color_light
            TemplateTheme.DARK -> R.color.hpt_tools_icon_text_color
        }
    }

    private fun parseJsonTool(
        jsonTool: JsonToolsItem.JsonToolsEntry.Tool,
        theme: TemplateTheme
    ): Icon? {

        // A badge appears only when isNew is exactly true; false and null both leave it out.
        val badge =
            if (jsonTool.isNew == true) {
                HomePageTemplateTool.Badge(
                    R.string.hpt_tools_icon_badge_new,
                    R.color.hpt_tools_icon_badge_text_color,
                    R.drawable.hpt_tools_icon_badge_background
                )
            } else {
                null
            }

        // Unsupported deeplinks give null, which mapTools filters out.
        return if (toolsDefaults.isSupported(jsonTool.deeplink)) {
            // An icon or iconUrl given in the JSON wins over the default. When either is missing,
            // both fall back to the same default icon string. The text always comes from the
            // defaults, never from the JSON.
            Icon(
                jsonTool.deeplink,
                jsonTool.icon ?: toolsDefaults.getIcon(jsonTool.deeplink),
                jsonTool.iconUrl ?: toolsDefaults.getIcon(jsonTool.deeplink),
                getTintColor(theme),
                getBackgroundColor(theme),
                badge,
                toolsDefaults.getIconText(jsonTool.deeplink),
                getTextColor(theme),
                R.dimen.hpt_tools_icon_text_size
            )
        } else {
            null
        }
    }
}

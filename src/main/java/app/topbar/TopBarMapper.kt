/*
 * Builds the top bar UI model from a JSON top bar and a light or dark theme. The title text comes
 * from TopBarDefaults, and colour resources are chosen per theme. Left and right icons go through
 * toIcon, which falls back to the deeplink defaults when no image path is set. An icon is dropped
 * when neither source gives a path. The badge receives a lambda that asks AppVersionProvider for a
 * pro-status flow.
 */
package app.topbar

import android.content.Context
import app.core.AppVersionProvider
import el.JsonTemplateData.JsonTopBar
import com.elvalia.homepagelib.R as commonR
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateTopBar
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme

/**
 * Maps the template-engine [JsonTopBar] to the UI model
 * [HomePageTemplateTopBar].
 * Icons are optional on the JSON: when an asset path is missing we fall back to
 * the deeplink-keyed defaults in [TopBarDefaults].
 */
class TopBarMapper(
    private val appContext: Context,
    private val topBarDefaults: TopBarDefaults,
) {

    // ── TopBar ────────────────────────────────────────────────────────────

    suspend fun toTopBar(topBar: JsonTopBar, theme: TemplateTheme): HomePageTemplateTopBar {
        // The pro-status lambda is passed without being called, so the flow is only obtained when
        // the badge invokes it.
        return HomePageTemplateTopBar(
            HomePageTemplateTopBar.Text(
                topBarDefaults.titleText(),
                theme.textColor(),
                commonR.dimen.hpt_top_bar_text_size,
            ),
            topBar.rightIcon.toIcon(theme),
            topBar.leftIcon.toIcon(theme),
            HomePageTemplateTopBar.Badge(
                topBar.badge.deeplink,
                commonR.string.hpt_top_bar_badge_text,
                { AppVersionProvider.isAppProAsFlow(appContext) },
                commonR.drawable.hpt_topbar_badge_icon,
                commonR.color.hpt_top_bar_badge_text_color,
                commonR.drawable.hpt_top_bar_badge_background,
            ),
            theme.backgroundColor(),
        )
    }

    private fun JsonTopBar.Icon?.toIcon(theme: TemplateTheme): HomePageTemplateTopBar.Icon? {
        this ?: return null
        val resolved = image ?: topBarDefaults.iconFor(deeplink) ?: return null
        return HomePageTemplateTopBar.Icon(deeplink, resolved, theme.iconColor())
    }

    // ── Colors ────────────────────────────────────────────────────────────

    private fun TemplateTheme.backgroundColor(): Int = when (this) {
        // This when has no else branch, so adding a TemplateTheme value breaks compilation until
        // each colour mapping handles it.
        TemplateTheme.LIGHT -> commonR.color.hpt_top_bar_background_light
        TemplateTheme.DARK -> commonR.color.hpt_top_bar_background
    }

    private fun TemplateTheme.iconColor(): Int = when (this) {
        TemplateTheme.LIGHT -> commonR.color.hpt_top_bar_icon_color_light
        TemplateTheme.DARK -> commonR.color.hpt_top_bar_icon_color
    }

    private fun TemplateTheme.textColor(): Int = when (this) {
        TemplateTheme.LIGHT -> commonR.color.hpt_top_bar_text_color_light
        TemplateTheme.DARK -> commonR.color.hpt_top_bar_text_color
    }
}

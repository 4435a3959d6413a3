package com.telriro.premiumhelper.serverdriven.loading

import android.app.Application
import android.content.Context
import app.core.AppVersionProvider
import com.telriro.premiumhelper.configuration.Configuration

/**
 * Which server-driven paywall layout is loaded and from where: the layout id comes from the
 * configuration ("sdu_layout_id"), the host is the content host (AppVersionProvider.baseUrl), and
 * the file is the one of the device language, with the English one as fallback.
 */
class LayoutResolver(private val configuration: Configuration) {

    private var application: Application? = null

    fun forApplication(application: Application): LayoutResolver = apply { this.application = application }

    fun resolve(context: Context = checkNotNull(application) { "No context to resolve the layout for" }): ResolvedLayout =
        ResolvedLayout(
            baseUrl = AppVersionProvider.baseUrl.trimEnd('/'),
            layoutId = configuration.get(KEY_LAYOUT_ID, DEFAULT_LAYOUT_ID),
            language = context.resources.configuration.locales[0].language.ifEmpty { FALLBACK_LANGUAGE }
        )

    class ResolvedLayout(val baseUrl: String, val layoutId: String, val language: String)

    companion object {
        const val KEY_LAYOUT_ID = "sdu_layout_id"
        const val DEFAULT_LAYOUT_ID = "paywall"
        const val FALLBACK_LANGUAGE = "en"

        /** For example http://host/sdu/paywall/en.json */
        fun layoutUrl(baseUrl: String, layoutId: String, language: String): String =
            "$baseUrl/sdu/$layoutId/$language.json"

        /** The layout id of a [layoutUrl]. */
        fun fromUrl(url: String): String = url.substringBeforeLast('/').substringAfterLast('/')

        /** Analytics event for the time the layout's images took to cache. */
        fun eventName(layoutId: String): String = "sdu_${layoutId}_images_cached"

        fun cacheKey(layout: ResolvedLayout): String = "sdu_${layout.layoutId}_${layout.language}"
    }
}

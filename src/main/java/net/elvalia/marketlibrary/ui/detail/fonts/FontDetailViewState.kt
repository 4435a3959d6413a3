/*
 * Turns a font market entry and its optional download state into what the detail screen draws:
 * whether the lock badge shows, plus the action button's background, label and text color. Every
 * getter checks the download state first and the model's isLocked flag next. Lock visibility and
 * the label then fall back to promo status, ViewBorderScaleBinding and the entry's available type.
 */
package net.elvalia.marketlibrary.ui.detail.fonts

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.elvalia.fontslib.model.AvailableType
import net.elvalia.marketlibrary.R
import net.elvalia.marketlibrary.ui.ViewBorderScaleBinding
import net.elvalia.marketlibrary.ui.model.MarketDetailModel
import app.font.download.FontDownloadState
import app.core.AppVersionProvider

data class FontDetailViewState(
    private val marketDetailModel: MarketDetailModel.Font,
    val multipleFontDownloadResponse: FontDownloadState? = null
) {
    fun getName() = marketDetailModel.name

    fun getSubtitle() = marketDetailModel.subtitle

    /**
     * A completed download, isLocked, promo status or an active ViewBorderScaleBinding each hide
     * the lock; otherwise only REWARDED and PRO entries show it. The when on availableType has no
     * else branch, so any new enum value must be handled here or this will not compile.
     */
    fun getLockVisibility(context: Context): Int {
        val needsDownload = multipleFontDownloadResponse !is FontDownloadState.Completed
        val isAccessible = marketDetailModel.isLocked

        if (!needsDownload) return View.GONE
        if (isAccessible) return View.GONE
        if (AppVersionProvider.isPromo(context)) return View.GONE
        if (ViewBorderScaleBinding.isActive()) return View.GONE

        return when (marketDetailModel.availableType) {
            AvailableType.FREE -> View.GONE
            AvailableType.REWARDED, AvailableType.PRO -> View.VISIBLE
        }
    }

    /**
     * A completed download or isLocked gives the use background and anything else the download
     * background. Keep these conditions matched with getButtonTextColor so the use background
     * always gets black text and the download background white text.
     */
    fun getButtonBackground(context: Context): Drawable? {
        val isFontReady = multipleFontDownloadResponse is FontDownloadState.Completed
        return when {
            isFontReady -> ContextCompat.getDrawable(context, R.drawable.bg_button_use)
            marketDetailModel.isLocked -> ContextCompat.getDrawable(context, R.drawable.bg_button_use)
            else -> ContextCompat.getDrawable(context, R.drawable.bg_button_download)
        }
    }

    fun getButtonText(context: Context): String {
        // Branch order decides the label: a Loaded, Completed or Failed download state overrides
        // everything, then isLocked, then promo status and the binding. Example: no download
        // state, not locked, no promo, inactive binding and REWARDED gives unlock_for_free.
        return when {
            multipleFontDownloadResponse is FontDownloadState.Loaded -> {
                context.getString(R.string.downloading)
            }
            multipleFontDownloadResponse is FontDownloadState.Completed -> {
                context.getString(R.string.use)
            }
            multipleFontDownloadResponse is FontDownloadState.Failed -> {
                context.getString(R.string.try_process_again)
            }
            marketDetailModel.isLocked -> {
                context.getString(R.string.use)
            }
            AppVersionProvider.isPromo(context) -> {
                context.getString(R.string.promo_free)
            }
            ViewBorderScaleBinding.isActive() -> {
                context.getString(R.string.free_download)
            }
            else -> {
                when (marketDetailModel.availableType) {
                    AvailableType.FREE -> context.getString(R.string.free_download)
                    AvailableType.REWARDED, AvailableType.PRO -> context.getString(R.string.unlock_for_free)
                }
            }
        }
    }

    fun getButtonTextColor(context: Context): Int {
        return when {
            multipleFontDownloadResponse is FontDownloadState.Completed -> {
                ContextCompat.getColor(context, R.color.marketlib_black)
            }
            marketDetailModel.isLocked -> {
                ContextCompat.getColor(context, R.color.marketlib_black)
            }
            else -> {
                ContextCompat.getColor(context, R.color.marketlib_white)
            }
        }
    }
}

/*
 * Holds one market item with its latest download state and derives the row's button text,
 * background, text color and badge visibility for data binding. FontsViewModel replaces the
 * download state in place while a download runs, so the same instance changes what it reports. The
 * getters check the download state first, then whether all fonts are present; the text and
 * visibility then check the user's pro or promo status.
 */
package app.fonts.market

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.core.AppVersionProvider
import app.font.download.FontDownloadState
import com.elvalia.fontslib.model.AvailableType
import com.elvalia.fontslib.model.DisplayListType
import com.elvalia.fontslib.model.MarketItem
import net.elvalia.marketlibrary.R
import java.util.Locale

/**
 * Equality includes the mutable download state, so two instances that are equal before a download
 * update can differ after it.
 */
class FontsMarketItemViewState(val marketItem: MarketItem, private var multipleFontDownloadResponse: FontDownloadState?) {

    val previewImage: String?
        get() = marketItem.marketGroupPreviewImage

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontsMarketItemViewState) return false

        if (marketItem != other.marketItem) return false
        if (multipleFontDownloadResponse != other.multipleFontDownloadResponse) return false

        return true
    }

    override fun hashCode(): Int {
        var result = marketItem.hashCode()
        result = 31 * result + (multipleFontDownloadResponse?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FontsMarketItemViewState(marketItem=$marketItem, multipleFontDownloadResponse=$multipleFontDownloadResponse)"
    }


    /**
     * The download state wins: Loaded shows downloading, Completed shows use and Failed shows try
     * again. With no download state or any other one, a fully downloaded item shows use, and every
     * remaining path, whatever the pro, promo or availability type, yields promo_free. Each label
     * is upper-cased with Locale.ROOT, so the result does not depend on the device language.
     */
    fun getButtonText(context: Context): String =
            if (multipleFontDownloadResponse is FontDownloadState.Loaded) {
                context.getString(R.string.downloading).uppercase(Locale.ROOT)
            } else if (multipleFontDownloadResponse is FontDownloadState.Completed) {
                context.getString(R.string.use).uppercase(Locale.ROOT)
            } else if (multipleFontDownloadResponse is FontDownloadState.Failed) {
                context.getString(R.string.try_process_again).uppercase(Locale.ROOT)
            } else {
                if (areAllFontsDownloaded()) {
                    context.getString(R.string.use).uppercase(Locale.ROOT)
                } else if (AppVersionProvider.isAppPro(context)) {
                    context.getString(R.string.promo_free).uppercase(Locale.ROOT)
                } else if (AppVersionProvider.isPromoActive(context)) {
                    context.getString(R.string.promo_free).uppercase(Locale.ROOT)
                } else {
                    when (marketItem.marketAvailableType) {
                        AvailableType.FREE -> {
                            context.getString(R.string.promo_free).uppercase(Locale.ROOT)
                        }
                        AvailableType.REWARDED -> {
                            context.getString(R.string.promo_free).uppercase(Locale.ROOT)
                        }
                        AvailableType.PRO -> {
                            context.getString(R.string.promo_free).uppercase(Locale.ROOT)
                        }
                    }
                }
            }

    /**
     * Completed or fully downloaded items get the use background; every other state, including an
     * ongoing or failed download, keeps the availability-type background.
     */
    fun getBackgroundDrawable(context: Context): Drawable? =
            if (multipleFontDownloadResponse is FontDownloadState.Completed) {
                ContextCompat.getDrawable(context, R.drawable.bg_button_use)
            } else {
                if (areAllFontsDownloaded()) {
                    ContextCompat.getDrawable(context, R.drawable.bg_button_use)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.bg_button_available_type)
                }
            }

    /**
     * Follows the background choice: black text on the use background, white on the other one.
     */
    fun getTextColor(context: Context): Int =
        if (multipleFontDownloadResponse is FontDownloadState.Completed) {
            ContextCompat.getColor(context, R.color.marketlib_black)
        } else {
            if (areAllFontsDownloaded()) {
                ContextCompat.getColor(context, R.color.marketlib_black)
            } else {
                ContextCompat.getColor(context, R.color.marketlib_white)
            }
        }


    /**
     * The badge is hidden for completed or fully downloaded items, for pro users and during an
     * active promo. Otherwise it depends on the availability type, so a non-pro user without a
     * promo sees it for REWARDED and PRO items but not for FREE ones.
     */
    fun getVisibility(context: Context): Int {
            val localVisibility: Int
            val isCompleted = multipleFontDownloadResponse is FontDownloadState.Completed
            if (isCompleted) {
                localVisibility = View.GONE
            } else {
                if (areAllFontsDownloaded()) {
                    localVisibility = View.GONE
                } else {
                    if (AppVersionProvider.isAppPro(context)) {
                        localVisibility = View.GONE

                    } else if (AppVersionProvider.isPromoActive(context)) {
                        localVisibility = View.GONE
                    } else {
                        when (marketItem.marketAvailableType) {
                            AvailableType.FREE -> localVisibility = View.GONE
                            AvailableType.REWARDED -> localVisibility = View.VISIBLE
                            AvailableType.PRO -> localVisibility = View.VISIBLE
                        }
                    }
                }
            }
            return localVisibility
        }

    fun areAllFontsDownloaded(): Boolean {
        // An empty font list counts as fully downloaded, since all returns true when there are no
        // elements.
        return marketItem.fontItemList.all { it.downloaded || it.displayListType == DisplayListType.MAIN }
    }

    /**
     * This is called on the instance already held by the current list, so the new state shows only
     * after the list is bound again.
     */
    fun setMultipleFontDownloadResponse(multipleFontDownloadResponse: FontDownloadState?) {
        this.multipleFontDownloadResponse = multipleFontDownloadResponse
    }
}

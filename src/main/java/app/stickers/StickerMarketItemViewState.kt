/*
 * Wraps a market entity and an optional download state, and derives each visual property of a
 * market row from them: button background, text colour and label, badge, and whether content or
 * progress is shown. The download status is checked first. When no status decides the case, the
 * entity's downloaded flag, the promo check, the scale-border flag and the entity's available type
 * decide in that order. equals and hashCode cover both fields, so two states that share an entity
 * but differ in download data are unequal.
 */
package app.stickers

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.core.AppVersionProvider
import app.resource.Resource
import com.elvalia.android_core.data.Status
import com.elvalia.stickerlibdata.data.common.AvailableType
import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import java.util.Locale
import net.elvalia.marketlibrary.R
import net.elvalia.marketlibrary.ui.ViewBorderScaleBinding
import download.DownloadFetchingData

/**
 * A null downloadFetchingData makes every status check miss, so each getter falls through to its
 * entity-based branches. Because this field is a var used in hashCode, changing it also changes
 * the hash.
 */
class StickerMarketItemViewState(
    val marketItem: StickerMarketEntity,
    var downloadFetchingData: Resource<DownloadFetchingData>?
) {

    /**
     * A successful download and an already-downloaded entity share the use background. Every other
     * case, including LOADING and ERROR, gets the available-type background.
     */
    fun getButtonBackground(context: Context): Drawable? {
        return when {
            downloadFetchingData?.getStatus() == Status.SUCCESS -> {
                ContextCompat.getDrawable(context, R.drawable.bg_button_use)
            }
            isDownloaded -> {
                ContextCompat.getDrawable(context, R.drawable.bg_button_use)
            }
            else -> {
                ContextCompat.getDrawable(context, R.drawable.bg_button_available_type)
            }
        }
    }

    /**
     * Uses the same split as the background: black text on the use background, white otherwise.
     */
    fun getButtonTextColor(context: Context): Int {
        return when {
            downloadFetchingData?.getStatus() == Status.SUCCESS -> {
                ContextCompat.getColor(context, R.color.marketlib_black)
            }
            isDownloaded -> {
                ContextCompat.getColor(context, R.color.marketlib_black)
            }
            else -> {
                ContextCompat.getColor(context, R.color.marketlib_white)
            }
        }
    }

    /**
     * SUCCESS, LOADING and ERROR each map to their own label. Only a null or other status reaches
     * the fallback chain: downloaded, then promo, then the border flag, then the available type.
     * Locale.ROOT keeps the uppercasing independent of the device locale.
     */
    fun getButtonText(context: Context): String {
        return when (downloadFetchingData?.getStatus()) {
            Status.SUCCESS -> {
                context.getString(R.string.use).uppercase(Locale.ROOT)
            }
            Status.LOADING -> {
                context.getString(R.string.downloading).uppercase(Locale.ROOT)
            }
            Status.ERROR -> {
                context.getString(R.string.try_process_again).uppercase(Locale.ROOT)
            }
            else -> when {
                isDownloaded -> {
                    context.getString(R.string.use).uppercase(Locale.ROOT)
                }
                AppVersionProvider.isPromoActive(context) -> {
                    context.getString(R.string.promo_free).uppercase(Locale.ROOT)
                }
                ViewBorderScaleBinding.isScaleBorderEnabled() -> {
                    context.getString(R.string.promo_free).uppercase(Locale.ROOT)
                }
                else -> {
                    // All three available types produce the same label, so on this path the type
                    // does not change the text.
                    when (marketItem.availableType) {
                        AvailableType.FREE -> context.getString(R.string.promo_free).uppercase(Locale.ROOT)
                        AvailableType.REWARDED -> context.getString(R.string.promo_free).uppercase(Locale.ROOT)
                        AvailableType.PRO -> context.getString(R.string.promo_free).uppercase(Locale.ROOT)
                    }
                }
            }
        }
    }


    /**
     * Content is hidden only during LOADING. progressVisibility is its exact inverse for every
     * status, so at any time one of the two is VISIBLE.
     */
    val contentVisibility: Int
        get() {
            return when (downloadFetchingData?.getStatus()) {
                Status.SUCCESS -> View.VISIBLE
                Status.ERROR -> View.VISIBLE
                Status.LOADING -> View.GONE
                else -> View.VISIBLE
            }
        }

    val progressVisibility: Int
        get() {
            return when (downloadFetchingData?.getStatus()) {
                Status.SUCCESS -> View.GONE
                Status.ERROR -> View.GONE
                Status.LOADING -> View.VISIBLE
                else -> View.GONE
            }
        }

    val categoryName: String
        get() {
            return marketItem.categoryName
        }

    val previewImage: String
        get() {
            return marketItem.marketGroupPreviewImage
        }

    /**
     * The badge shows only for REWARDED or PRO items that have no successful download, are not
     * downloaded, and have neither promo nor the border flag active. For example, a REWARDED item
     * with status LOADING that is not downloaded and has no promo or border flag returns VISIBLE.
     */
    fun getBadgeVisibility(context: Context): Int {
        return when {
            downloadFetchingData?.getStatus() == Status.SUCCESS -> View.GONE
            isDownloaded -> {
                View.GONE
            }
            AppVersionProvider.isPromoActive(context) -> View.GONE
            ViewBorderScaleBinding.isScaleBorderEnabled() -> {
                View.GONE
            }
            else -> when (marketItem.availableType) {
                AvailableType.FREE -> View.GONE
                AvailableType.REWARDED -> View.VISIBLE
                AvailableType.PRO -> View.VISIBLE
            }
        }
    }

    // The button can be used unless a download is in progress.
    val isButtonEnabled: Boolean
        get() = downloadFetchingData?.getStatus() != Status.LOADING

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StickerMarketItemViewState) return false

        // Relies on the equals of the entity and of Resource, so equality is only as deep as those
        // implementations.
        if (marketItem != other.marketItem) return false
        if (downloadFetchingData != other.downloadFetchingData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = marketItem.hashCode()
        // Follows the usual 31-multiplier scheme and adds 0 for null download data, which keeps
        // the hash consistent with equals.
        result = 31 * result + (downloadFetchingData?.hashCode() ?: 0)
        return result
    }

    /**
     * Read from the entity on each access, so it reflects the entity's current flag and not a copy
     * taken at construction.
     */
    val isDownloaded: Boolean
        get() = marketItem.isDownloaded

    override fun toString(): String {
        return "StickersMarketItemViewState(marketItem=$marketItem, downloadFetchingData=$downloadFetchingData)"
    }
}

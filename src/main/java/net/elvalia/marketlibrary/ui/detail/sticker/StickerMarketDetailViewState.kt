/*
 * Derives every value the sticker detail layout shows from a sticker model plus the latest
 * download resource. Progress, visibilities and button enablement depend only on the resource's
 * status and byte counts. Button text and the lock icon also consult the model's paywall flag,
 * AppVersionProvider and MarketUnlockManager, so the same instance can render differently after
 * those global flags change. A null resource is treated as not downloading.
 */
package net.elvalia.marketlibrary.ui.detail.sticker

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.core.AppVersionProvider
import app.resource.Resource
import com.elvalia.android_core.data.Status
import com.elvalia.stickerlibdata.data.common.AvailableType
import net.elvalia.marketlibrary.R
import net.elvalia.marketlibrary.ui.MarketUnlockManager
import net.elvalia.marketlibrary.ui.model.MarketDetailModel
import download.DownloadFetchingData

data class StickerMarketDetailViewState(
    val marketDetailModel: MarketDetailModel.Sticker,
    var downloadFetchingData: Resource<DownloadFetchingData>? = null
) {
    val stickerName: String
        get() = marketDetailModel.stickerName

    val stickerPreviewUrl: String
        get() = marketDetailModel.stickerPreviewUrl

    /**
     * Download progress [0, 100]
     */
    val downloadProgress: Int
        get() = calculateProgressPercent()

    /**
     * Download progress text [%0, %100]
     */
    val downloadProgressText: String
        get() = "%${calculateProgressPercent()}"

    val stickerId: String
        get() = marketDetailModel.stickerId

    /**
     * Gives the percent of bytes fetched, truncated toward zero: 512 of 2048 bytes gives 0.25 *
     * 100 = 25. It returns 0 when either count is missing or not positive, which also keeps a zero
     * total out of the division.
     */
    private fun calculateProgressPercent(): Int {
        val downloadedBytes: Int = downloadFetchingData?.getData()?.downloadedBytes ?: 0
        val totalBytes: Int = downloadFetchingData?.getData()?.totalBytes ?: 0
        return if (totalBytes > 0 && downloadedBytes > 0) {
            ((downloadedBytes / totalBytes.toDouble()) * 100).toInt()
        } else {
            0
        }
    }

    /**
     * progressVisibility and downloadVisibility are complementary. LOADING shows the progress and
     * hides the download control, and any other status, including null, does the reverse.
     */
    val progressVisibility: Int
        get() = if (downloadFetchingData?.getStatus() == Status.LOADING) View.VISIBLE else View.GONE

    val downloadVisibility: Int
        get() = if (downloadFetchingData?.getStatus() == Status.LOADING) View.GONE else View.VISIBLE

    /**
     * The button is usable in every state except an active download.
     */
    val isDownloadable: Boolean
        get() = downloadFetchingData?.getStatus() != Status.LOADING

    fun getButtonText(context: Context): String {

        // A download status takes precedence. Only with no status do the checks below run, in
        // order: paywalled, update required, unlocked, then the sticker's available type.
        when (downloadFetchingData?.getStatus()) {
            Status.SUCCESS -> {
                return context.getString(R.string.use)
            }
            Status.LOADING -> {
                return context.getString(R.string.downloading)
            }
            Status.ERROR -> {
                return context.getString(R.string.try_process_again)
            }
            else -> {}
        }

        if (marketDetailModel.isPaywalled()) {
            return context.getString(R.string.use)
        }

        if (AppVersionProvider.isUpdateRequired(context)) {
            return context.getString(R.string.free_download)
        }

        if (MarketUnlockManager.isUnlocked()) {
            return context.getString(R.string.free_download)
        }

        // For example, a REWARDED sticker with no download status, not paywalled, with no update
        // required and the market still locked shows unlock_for_free.
        return when (marketDetailModel.stickerData.availableType) {
            AvailableType.FREE -> context.getString(R.string.free_download)
            AvailableType.REWARDED -> context.getString(R.string.unlock_for_free)
            AvailableType.PRO -> context.getString(R.string.unlock_for_free)
        }
    }

    /**
     * Returns marketlib_white whatever the status or paywall flag.
     */
    fun getButtonTextColor(context: Context): Int {
        return when (downloadFetchingData?.getStatus()) {
            Status.SUCCESS -> {
                ContextCompat.getColor(context, R.color.marketlib_white)
            }
            else -> {
                if (marketDetailModel.isPaywalled()) {
                    ContextCompat.getColor(context, R.color.marketlib_white)
                } else {
                    ContextCompat.getColor(context, R.color.marketlib_white)
                }
            }
        }
    }

    fun getBackgroundDrawable(context: Context): Drawable? {
        return when (downloadFetchingData?.getStatus()) {
            Status.SUCCESS -> {
                ContextCompat.getDrawable(context, R.drawable.bg_button_download)
            }
            else -> {
                if (marketDetailModel.isPaywalled()) {
                    ContextCompat.getDrawable(context, R.drawable.bg_button_download)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.bg_button_download)
                }
            }
        }
    }

    /**
     * Mirrors getButtonText's order. The lock is visible only when the status is not SUCCESS, the
     * model is not paywalled, no update is required, the market is locked and the type is REWARDED
     * or PRO. LOADING and ERROR still reach these checks.
     */
    fun getLockIconVisibility(context: Context): Int {
        return when (downloadFetchingData?.getStatus()) {
            Status.SUCCESS -> {
                View.GONE
            }
            else -> {
                if (marketDetailModel.isPaywalled()) {
                    View.GONE
                } else {
                    if (AppVersionProvider.isUpdateRequired(context)) {
                        View.GONE
                    } else {
                        if (MarketUnlockManager.isUnlocked()) {
                            View.GONE
                        } else {
                            when (marketDetailModel.stickerData.availableType) {
                                AvailableType.FREE -> View.GONE
                                AvailableType.REWARDED -> View.VISIBLE
                                AvailableType.PRO -> View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    override fun toString(): String {
        return "StickerMarketDetailFragmentViewState(marketDetailModel=$marketDetailModel, downloadFetchingData=$downloadFetchingData)"
    }
}

package fx.item

import android.content.Context
import android.view.View
import app.core.AppVersionProvider
import app.files.CombinedResponse
import com.elvalia.imagefxlib.japper.FxItem
import rewardad.RewardAdGate

/**
 * An overlay item; fxLoadResult is the download state of its file, null before loading starts.
 */
class ImageFxItemViewState(
    override val fxItem: FxItem,
    var fxLoadResult: CombinedResponse?
) : FxItemViewState(fxItem) {

    fun isLoading(): Boolean = fxLoadResult is CombinedResponse.Loading

    /**
     * The pro badge hides once the rewarded ad of "imagefxlib" was watched or the app is pro.
     */
    fun getProVisibility(context: Context): Int {
        val isUnlocked = RewardAdGate.isRewarded("imagefxlib") || AppVersionProvider.isAppPro(context)
        return if (isProItem2() && !isUnlocked) View.VISIBLE else View.GONE
    }

    fun getProgressText(): String = "%" + getConfigurationCount()

    /**
     * The download progress in percent; a finished file counts as 100.
     */
    fun getConfigurationCount(): Int = when (val result = fxLoadResult) {
        is CombinedResponse.Loading -> (result.progress * 100).toInt()
        is CombinedResponse.Success -> 100
        else -> 0
    }

    fun getProgressVisibility(): Int = if (isLoading()) View.VISIBLE else View.GONE

    fun getLoadedVisibility(): Int = if (fxLoadResult is CombinedResponse.Success) View.VISIBLE else View.GONE
}

package ui.background.selection

import backgrounddata.BackgroundDataModel2
import background.segmentation.BackgroundState
import com.elvalia.segmentationuilib.views.main.model.Origin

/**
 * One item of the background list, with its load state once picked and whether it is selected.
 */
sealed class BackgroundItemViewState(
    open val backgroundDataModel: BackgroundDataModel2,
    open var backgroundLoadResult: BackgroundState?,
    open var isSelected: Boolean,
    open val backgroundItemViewConfiguration: BackgroundItemConfig
) {
    val origin: Origin
        get() = backgroundDataModel.origin

    /**
     * Progress in percent while the picked item loads, 0 when nothing is loading.
     */
    fun getLoadingProgress(): Int = backgroundLoadResult?.getProgress()?.toInt() ?: 0

    fun isLoading(): Boolean = isSelected && backgroundLoadResult?.isInProgress() == true
}

data class DownloadableItemViewState(
    override val backgroundDataModel: BackgroundDataModel2,
    override var backgroundLoadResult: BackgroundState?,
    override var isSelected: Boolean,
    override val backgroundItemViewConfiguration: BackgroundItemConfig
) : BackgroundItemViewState(backgroundDataModel, backgroundLoadResult, isSelected, backgroundItemViewConfiguration) {

    /**
     * Asset icons are read from the app's assets, remote ones already carry their full URL.
     */
    fun getIconUrl(): String {
        val iconUrl = backgroundDataModel.backgroundItem.iconUrl.orEmpty()
        return if (origin == Origin.ASSET) "file:///android_asset/$iconUrl" else iconUrl
    }
}

data class CustomBackgroundItemViewState(
    override val backgroundDataModel: BackgroundDataModel2,
    override var backgroundLoadResult: BackgroundState?,
    override var isSelected: Boolean,
    override val backgroundItemViewConfiguration: BackgroundItemConfig
) : BackgroundItemViewState(backgroundDataModel, backgroundLoadResult, isSelected, backgroundItemViewConfiguration)

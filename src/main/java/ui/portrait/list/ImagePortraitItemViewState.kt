package ui.portrait.list

import android.view.View
import android.view.ViewGroup
import app.portrait3.PortraitLoadResult
import com.elvalia.portraitlib.R
import com.elvalia.portraitlib.view.portrait.model.PortraitDataModel
import com.elvalia.portraitlib.view.portrait.selection.portrait.PortraitSelectionStyle

/**
 * A portrait overlay from the assets or the remote catalogue.
 */
data class ImagePortraitItemViewState(
    override val portraitDataModel: PortraitDataModel,
    override var portraitLoadResult: PortraitLoadResult?,
    override var selected: Boolean,
    override val style: PortraitSelectionStyle
) : PortraitItemViewState() {

    val overlayVisibility: Int
        get() = selectedVisibility

    /**
     * The badge on premium portraits.
     */
    val loadingVisibility: Int
        get() = if (portraitDataModel.portrait.premium == true) View.VISIBLE else View.GONE

    val imageResource: Int
        get() = R.drawable.ic_premium_badge

    val itemWidth: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * The progress while the portrait is downloaded and the photo segmented.
     */
    val buttonVisibility: Int
        get() = if (portraitLoadResult?.isInProgress() == true) View.VISIBLE else View.GONE

    val progressText: String
        get() = "${portraitLoadResult?.getProgress()?.toInt() ?: 0}%"
}

/*
 * Image texture cell state that derives the loading, check and premium visibilities and the
 * progress label from the load result, selection flag and texture data.
 */
package texture

import android.view.View
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureDataModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.TextureItemViewConfiguration
import textureloader.TextureLoadResult

data class ImageTextureItemViewState(
    override val textureDataModel: TextureDataModel,
    override var textureLoadResult: TextureLoadResult?,
    override var isSelected: Boolean,
    override val textureItemViewConfiguration: TextureItemViewConfiguration,
) : TextureItemViewState(
    textureDataModel,
    textureLoadResult,
    isSelected,
    textureItemViewConfiguration
) {
    val index: Int
        get() = textureItemViewConfiguration.index

    val loadingVisibility: Int
        get() = if (textureLoadResult?.isLoading == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

    /**
     * A percent sign comes first, then the whole-number progress, e.g. 42.7 gives %42; with no
     * result or progress the text reads %null.
     */
    val progressText: String get() = "%${textureLoadResult?.progress?.toInt()}"

    /**
     * Shown only for an item that is loading or selected and whose result reports success; a null
     * result hides it.
     */
    val checkVisibility: Int
        get() = if (textureLoadResult is TextureLoadResult.Loading || isSelected) {
            if (textureLoadResult?.isSuccess == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } else {
            View.GONE
        }

    val premiumVisibility: Int
        get() = if (textureDataModel.texture.isPremium && !isOriginNone) {
            View.VISIBLE
        } else {
            View.GONE
        }
}

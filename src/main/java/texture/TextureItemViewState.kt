/*
 * Sealed base for texture list cell states. It derives display values from the texture data, load
 * result, selection flag and item configuration. The adapter picks its view type by concrete
 * subclass.
 */
package texture

import android.view.View
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.Origin
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureDataModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.TextureItemViewConfiguration
import textureloader.TextureLoadResult

sealed class TextureItemViewState(
    open val textureDataModel: TextureDataModel,
    open var textureLoadResult: TextureLoadResult?,
    open var isSelected: Boolean,
    open val textureItemViewConfiguration: TextureItemViewConfiguration,
) {

    val origin
        get() = textureDataModel.origin

    val visibility: Int
        get() = if (isSelected) {
            View.VISIBLE
        } else {
            View.GONE
        }

    val size: Int
        get() = textureItemViewConfiguration.size

    val isOriginNone: Boolean get() = textureDataModel.origin == Origin.NONE

    /**
     * The loaded file once loading succeeded; before that the asset or remote address.
     */
    val imageUrl: String?
        get() = (textureLoadResult as? TextureLoadResult.Success)?.filePath?.let { "file://$it" }
            ?: if (textureDataModel.origin == Origin.ASSET) {
                "file:///android_asset/${textureDataModel.texture.textureUrl}"
            } else {
                textureDataModel.texture.textureUrl
            }
}

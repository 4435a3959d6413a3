/*
 * Cell state for the NONE entry of the texture list, which the adapter binds with its own view
 * type and view holder.
 */
package texture

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureDataModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.TextureItemViewConfiguration
import textureloader.TextureLoadResult

data class NoneTextureItemViewState(
    override val textureDataModel: TextureDataModel,
    override var textureLoadResult: TextureLoadResult?,
    override var isSelected: Boolean,
    override val textureItemViewConfiguration: TextureItemViewConfiguration
) : TextureItemViewState(
    textureDataModel,
    textureLoadResult,
    isSelected,
    textureItemViewConfiguration
) {
    companion object {
        /**
         * Builds the default entry: empty texture data, no load result, not selected, and a
         * configuration made with its default arguments.
         */
        fun createDefault(): NoneTextureItemViewState {
            return NoneTextureItemViewState(
                TextureDataModel.empty(),
                null,
                false,
                TextureItemViewConfiguration()
            )
        }
    }
}

package app.imagefit.texture

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureDataWrapper

/**
 * The catalogue whose categories the texture panel shows as tabs.
 */
data class CategoryViewState(val category: TextureDataWrapper)

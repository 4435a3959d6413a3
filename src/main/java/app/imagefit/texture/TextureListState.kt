/*
 * Holds one snapshot of the texture list: its items, its load status, and the index of the item
 * that changed, or -1 when none did.
 */
package app.imagefit.texture

import com.elvalia.japperlib.data.Status
import texture.TextureItemViewState

data class TextureListState(
    val changedPosition: Int,
    val viewStateListTexture: List<TextureItemViewState>,
    val status: Status
) {
    override fun toString(): String {
        return "ImageTextureViewState(changedPosition=$changedPosition, viewStateListTexture=$viewStateListTexture, status=$status)"
    }
}

/*
 * Wraps the current background model for data binding. Texture id and premium badge visibility are
 * derived from it only when it is a `TextureSelection`, and equality, hash and text form depend
 * only on that model.
 */
package com.elvalia.imagefitlib

import android.content.Context
import android.view.View
import backgroundmodel.BackgroundItem2
import app.core.AppVersionProvider
import app.imagefit.texture.TextureSelection

class ImageFitFragmentViewState(
    val backgroundModel: BackgroundItem2
) {

    fun getTextureId(): String {
        // Non-texture models, and textures without an id, yield an empty string.
        val textureSelection = (backgroundModel as? TextureSelection) ?: return ""
        return textureSelection.textureItemViewState.textureDataModel.texture.textureId ?: ""
    }

    fun getVisibility(context: Context): Int {
        // Non-texture models never show the badge.
        val textureSelection = (backgroundModel as? TextureSelection) ?: return View.GONE
        // Premium textures stay marked only while the full version is not owned
        return if (textureSelection.isTexturePremium() &&
            !AppVersionProvider.isFullVersion(context)
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageFitFragmentViewState) return false
        // Model equality alone decides, matching `hashCode` below.
        if (backgroundModel != other.backgroundModel) return false
        return true
    }

    override fun hashCode(): Int {
        return backgroundModel.hashCode()
    }

    override fun toString(): String {
        return "ImageFitFragmentViewState(backgroundModel=$backgroundModel)"
    }
}

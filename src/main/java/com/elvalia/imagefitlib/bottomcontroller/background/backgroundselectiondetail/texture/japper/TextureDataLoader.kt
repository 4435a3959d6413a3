package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.japper

import app.core.AppVersionProvider
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureDataWrapper
import data.fetch.CachedFetcher
import data.fetch.FetchRequest

/**
 * Loads the texture catalogue: the bundled asset JSON, then the remote one from the content host.
 */
class TextureDataLoader(
    private val networkClient: CachedFetcher
) {

    companion object {
        private const val ASSET_PATH = "asset_texture_v2.json"

        // Read per loader, since the content host may be set after this class is loaded.
        private val REMOTE_PATH get() = AppVersionProvider.baseUrl + "/texture/texture_v2.json"
    }

    private val textureRequest =
        FetchRequest.Builder<TextureResponse, TextureDataWrapper>(TextureResponse::class.java)
            .withAssetJsonPath(ASSET_PATH)
            .withRemoteJsonPath(REMOTE_PATH)
            .withMapper(TextureCombineMapper())
            .build()

    fun loadTextureData() = networkClient.fetch(textureRequest)
}

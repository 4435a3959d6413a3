/*
 * Supplies the magic data by reading one fixed asset file through MagicAssetJsonParser.
 */
package app.magic2

import com.elvalia.magiclib.magiclibdata.data.model.MagicResponse

import io.reactivex.Single

class MagicDataRepository(
    private val magicAssetJsonParser: MagicAssetJsonParser
) {

    companion object {
        /**
         * Path relative to the assets folder, passed on to AssetManager.open.
         */
        private const val MAGIC_RESPONSE_FILE_PATH = "magic_data_v2.json"
    }

    fun load(): Single<MagicResponse> {
        return magicAssetJsonParser.readMagicResponse(MAGIC_RESPONSE_FILE_PATH)
    }
}

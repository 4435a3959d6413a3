/*
 * Serves the light FX catalogue and its overlay files. loadFxData runs one fixed fetch request
 * through a cached fetcher; that request names both a bundled asset JSON and a remote JSON.
 * loadFxFile gets the files of one item through a loader. Both use the same file box, and destroy
 * calls through to the fetcher alone.
 */
package imagesaver

import android.content.Context
import app.core.AppVersionProvider
import app.files.CombinedResponse
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig
import app.lanvoza.FxFileLoader
import com.elvalia.imagefxlib.japper.FxCombineMapper
import com.elvalia.imagefxlib.japper.FxResponse
import com.elvalia.imagefxlib.japper.FxItem
import data.fetch.CachedFetcher
import data.fetch.FetchRequest
import io.reactivex.rxjava3.core.Flowable

/**
 * The light FX catalogue (asset and content host) and the download of each overlay file.
 */
class ImageFxRepository(context: Context) {

    companion object {
        private const val ASSET_PATH = "asset_light_fx_v1.json"
        private const val REMOTE_PATH = "/light_fx/light_fx_v1.json"
    }

    private val fileBox = FileBoxProvider.create(context, PreferenceStoreConfig.createDefault())

    private val fetcher = CachedFetcher.Builder(context)
        .setFileBox(fileBox)
        .build()

    /**
     * The remote URL is baseUrl joined as is with REMOTE_PATH, which supplies its own leading
     * slash.
     */
    private val fxRequest = FetchRequest.Builder<FxResponse, FxResponse>(FxResponse::class.java)
        .withAssetJsonPath(ASSET_PATH)
        .withRemoteJsonPath(AppVersionProvider.baseUrl + REMOTE_PATH)
        .withMapper(FxCombineMapper())
        .build()

    private val fileLoader = FxFileLoader(fileBox)

    fun loadFxData() = fetcher.fetch(fxRequest)

    fun loadFxFile(fxItem: FxItem): Flowable<CombinedResponse> = fileLoader.fetchFxFiles(fxItem)

    fun destroy() = fetcher.destroy()
}

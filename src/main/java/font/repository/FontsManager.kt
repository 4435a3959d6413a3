/*
 * Runs font features from one shared instance. It builds a remote API, a typeface cache, a
 * download router and a saved-font database, and wires them into two sources. fontsDataSource
 * serves the font list and font details. marketDataSource serves market items and per-font
 * downloads. The cache and the router are shared by the loader and the market source, so both read
 * and write the same fonts.
 */
package font.repository

import android.content.Context
import app.font.download.FontDownloadRouter
import app.font.download.FontDownloadState
import app.font2.FontLoader
import app.font2.TypefaceCache
import app.fonts2.FontRepository as SavedFontRepository
import app.resource2.Resource
import com.elvalia.fontslib.db.SavedFontDatabase
import com.elvalia.fontslib.model.FontDetailRequest
import com.elvalia.fontslib.model.FontDetailResponse
import com.elvalia.fontslib.model.FontItem
import com.elvalia.fontslib.model.MarketItem
import font.data.SavedFontDatabaseHolder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import app.fontapi.FontRemoteApi

class FontsManager private constructor(context: Context) {

    private val disposables = CompositeDisposable()
    private val appContext: Context = context.applicationContext

    private val remoteSource = FontRemoteApi(context)
    private val resultMapper = TypefaceCache()
    private val fontStorage = FontDownloadRouter(context)
    private val repository = FontLoader(resultMapper, fontStorage)
    /**
     * The database comes from the application context, so it does not hold on to an activity.
     */
    private val savedFontDatabase: SavedFontDatabase = SavedFontDatabaseHolder.getDatabase(appContext)
    private val savedFontRepository = SavedFontRepository(savedFontDatabase)
    private val fontsDataSource = FontRepository(remoteSource, repository, savedFontRepository)
    private val marketDataSource = FontDownloadRepository(
        resultMapper, fontStorage, savedFontRepository, remoteSource
    )

    companion object {

        @Volatile
        private var instance: FontsManager? = null

        // Builds a new instance on every call. Only getInstance reuses the shared one.
        fun create(context: Context) = FontsManager(context.applicationContext)

        fun getInstance(context: Context): FontsManager {
            // Volatile plus a second null check inside synchronized means two threads that race on
            // first use still create only one instance.
            return instance ?: synchronized(this) {
                instance ?: create(context).also { instance = it }
            }
        }
    }

    fun getFonts(): Observable<Resource<List<FontItem>>> {
        return fontsDataSource.createFontList()
    }

    fun getMarketItems(): Observable<Resource<List<MarketItem>>> {
        return marketDataSource.observeMarkets()
    }

    fun getFontDetail(fontDetailRequest: FontDetailRequest): Observable<Resource<FontDetailResponse>> {
        return fontsDataSource.observeFontDetail(fontDetailRequest)
    }

    fun getFontItemStates(fontItems: List<FontItem>): Observable<FontDownloadState> {
        // Emits only after every font's download has produced a value, and then again on each
        // later change. An empty list gives an observable that completes without emitting.
        return Observable.combineLatest(
            fontItems.map { marketDataSource.downloadFont(it) },
            FontItemStateMapper()
        )
    }
}

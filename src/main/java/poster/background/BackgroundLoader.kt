/*
 * Chooses how to load a poster's layers from the kind of PosterItemResult: bundled assets,
 * downloaded files, or nothing.
 */
package poster.background

import android.content.Context
import app.poster.PosterItemResult
import app.resource.Resource
import io.reactivex.Observable

internal class BackgroundLoader(appContext: Context) {

  private val context = appContext

  private val backgroundLoader = AssetBackgroundLoader(context)

  private val fileLoader = FileBackgroundLoader()

  private val emptyLoader = EmptyBackgroundLoader()

  fun load(result: PosterItemResult?): Observable<Resource<BitmapLoadResult>> {
    return when (result) {
      is PosterItemResult.BasicResult -> backgroundLoader.load(result)
      is PosterItemResult.FullResult -> fileLoader.load(result)
      is PosterItemResult.EmptyResult -> emptyLoader.load(result)
      // A null result throws at call time rather than through the returned Observable.
      null -> throw IllegalArgumentException("Can not handle this background result. $result")
    }
  }
}

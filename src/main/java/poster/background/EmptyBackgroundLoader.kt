/*
 * Answers an empty poster item with a single Success holding no background and no foregrounds,
 * without the Loading value the other loaders emit first.
 */
package poster.background

import app.poster.PosterItemResult
import app.resource.Resource
import io.reactivex.Observable

internal class EmptyBackgroundLoader {

  fun load(itemLoadResult: PosterItemResult.EmptyResult) =
      Observable.just(
          Resource.success(
              BitmapLoadResult(
                  backgroundBitmapLoadResult = null,
                  foregroundBitmapLoadResultList = emptyList()
              )
          )
      )
}

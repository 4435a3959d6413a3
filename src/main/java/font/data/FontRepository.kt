/*
 * Declares a reactive font source: a stream of font id lists and per-font fetches.
 */
package font.data

import io.reactivex.Completable
import io.reactivex.Flowable

interface FontRepository {
    fun getFonts(): Flowable<List<FontId>>

    fun getFont(fontId: FontId): Completable
}

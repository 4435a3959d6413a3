/*
 * Exposes the saved fonts in the local database as a stream of id strings and returns the DAO's
 * getFont Completable for a given id. getFontIds builds a buffered Flowable whose emitter the
 * companion's subscribeFontList feeds. Both database calls are subscribed on the io scheduler.
 */
package app.fonts2

import com.elvalia.fontslib.db.SavedFontDatabase
import font.data.FontId
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.schedulers.Schedulers

/**
 * Font repository
 */
class FontRepository(val savedFontDatabase: SavedFontDatabase) {

    /**
     * Returns the selected font ids.
     */
    fun getFontIds(): Flowable<List<String>> {
        return Flowable.create({ emitter ->
            subscribeFontList(this, emitter)
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Selects given font id.
     *
     * Given font will be written into local db.
     */
    fun selectFont(fontId: String): Completable {
        return savedFontDatabase.savedFontDao().getFont(FontId(fontId)).subscribeOn(Schedulers.io())
    }

    companion object {
        private fun subscribeFontList(
            fontRepository: FontRepository,
            emitter: FlowableEmitter<List<String>>
        ) {
            // Subscribers get an empty list at once, before the database query emits.
            emitter.onNext(ArrayList())

            // Setting the DAO subscription as the emitter's disposable ends it when the downstream
            // subscriber disposes.
            emitter.setDisposable(fontRepository.savedFontDatabase
                .savedFontDao()
                .getFonts()
                .map { mapToIds(it) }
                .subscribeOn(Schedulers.io())
                .subscribe { fontIds -> emitter.onNext(fontIds) })
        }

        private fun mapToIds(fontList: List<FontId>): List<String> {
            return fontList.map { it.fontId }.toList()
        }
    }
}

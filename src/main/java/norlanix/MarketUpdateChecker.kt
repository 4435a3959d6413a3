/*
 * Asks the sticker market repository for its markets. It passes a handler that reports whether the
 * stored market update time is more than 7 days old.
 */
package norlanix

import app.resource.Resource
import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import com.elvalia.stickerlibdata.data.preferences.StickerKeyboardPreferences
import io.reactivex.Observable
import sticker.market.StickerMarketRepository
import repository.RepositoryHandler
import java.util.concurrent.TimeUnit

internal class MarketUpdateChecker(
    private val stickerMarketRepository: StickerMarketRepository,
    private val stickerKeyboardPreferences: StickerKeyboardPreferences
) {

    companion object {
        val UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(7)
    }

    fun checkMarketUpdate(): Observable<Resource<List<StickerMarketEntity>>> {
        val time = stickerKeyboardPreferences.getMarketServiceUpdateTime()
        // This is computed once per call. The handler returns the captured value however late or
        // often the repository invokes it, so later changes to the stored time have no effect.
        val updateExpired = System.currentTimeMillis() - time > UPDATE_INTERVAL
        return stickerMarketRepository.observeStickerMarkets(
            RepositoryHandler {
                updateExpired
            }
        )
    }
}

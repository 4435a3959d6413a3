/*
 * Requests sticker categories from the category repository. It passes a handler that reports
 * whether the stored service update time is more than 7 days old.
 */
package norlanix

import app.resource.Resource
import com.elvalia.stickerlibdata.data.StickerCategory
import com.elvalia.stickerlibdata.data.preferences.StickerKeyboardPreferences
import io.reactivex.Observable
import repository.RepositoryHandler
import sticker.category.StickerCategoryRepository
import java.util.concurrent.TimeUnit

internal class StickerCategoryUpdateChecker(
    private val stickerCategoryRepository: StickerCategoryRepository,
    private val stickerKeyboardPreferences: StickerKeyboardPreferences
) {

    companion object {
        val UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(7)
    }

    fun checkCategoryUpdate(): Observable<Resource<List<StickerCategory>>> {
        val serviceUpdateTime = stickerKeyboardPreferences.getServiceUpdateTime()
        // Evaluated once per call with a strict comparison, so exactly 7 days is not expired. The
        // handler only returns this captured value.
        val updateExpired = System.currentTimeMillis() - serviceUpdateTime > UPDATE_INTERVAL

        return stickerCategoryRepository.createCategoriesObservable(
            RepositoryHandler {
                updateExpired
            }
        )
    }
}

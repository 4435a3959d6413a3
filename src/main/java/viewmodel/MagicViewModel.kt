package viewmodel

import app.resource.Resource
import com.elvalia.magiclib.magiclibdata.data.model.MagicResponse
import io.reactivex.Observable
import magic.repo.MagicRepository

/**
 * Gives the style catalogue of [magicRepository]: loading first, then success or error.
 */
class MagicViewModel(private val magicRepository: MagicRepository) {

    fun execute(params: Unit): Observable<Resource<MagicResponse>> {
        return magicRepository.createMagicObservable()
    }
}

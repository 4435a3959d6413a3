package filter

import app.filter2.FilterProcessor
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import io.reactivex.Observable
import nj.FilterLoadingState

/**
 * Takes every model that has no file to load: it is ready at once.
 */
class PassThroughFilterProcessor : FilterProcessor {

    override fun canHandle(filterModel: BaseFilterModel): Boolean = true

    override fun process(filterModel: BaseFilterModel): Observable<BaseFilterModel> {
        return Observable.fromCallable {
            filterModel.filterLoadingState = FilterLoadingState.Loading
            filterModel
        }
    }
}

/*
 * Handler contract: callers check canHandle before process, which returns the resulting model as
 * an Observable.
 */
package app.filter2

import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import io.reactivex.Observable

interface FilterProcessor {
    fun canHandle(filterModel: BaseFilterModel): Boolean
    fun process(filterModel: BaseFilterModel): Observable<BaseFilterModel>
}

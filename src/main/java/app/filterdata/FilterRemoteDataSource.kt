package app.filterdata

import android.content.Context
import app.core.AppVersionProvider
import app.files.FileBox
import app.files.requestParsed
import app.resource2.Resource
import com.elvalia.filterdatalib.japper.model.AdjustFilterModel
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import com.elvalia.filterdatalib.japper.model.FilterResponse
import com.elvalia.filterdatalib.japper.model.Origin
import com.elvalia.filterdatalib.japper.model.ToneCurveFilterModel
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import nj.FilterLoadingState

/**
 * The filter catalogue from the content host (filter/filter_data.json): one list per tab. Items
 * whose dataType is "tone_curve" carry a curve file; every other item is drawn by its name.
 */
class FilterRemoteDataSource(context: Context, private val fileBox: FileBox) {

    private val gson = Gson()
    private val disposables = CompositeDisposable()

    fun observeFilterResponse(): Observable<Resource<FilterResponse>> {
        // The download is also cancelled by destroy().
        return fileBox.requestParsed(AppVersionProvider.baseUrl + "/filter/filter_data.json", ::parse)
            .doOnSubscribe { disposables.add(Disposable.fromAction(it::dispose)) }
    }

    private fun parse(json: String): FilterResponse {
        val root = gson.fromJson(json, JsonObject::class.java)
        return FilterResponse(
            filterList = parseList(root.getAsJsonArray("filters")),
            adjustList = parseList(root.getAsJsonArray("adjusts")),
            glitchList = parseList(root.getAsJsonArray("glitches")),
            overlayList = parseList(root.getAsJsonArray("overlays"))
        )
    }

    private fun parseList(items: JsonArray?): ArrayList<BaseFilterModel> {
        val list = ArrayList<BaseFilterModel>()
        items?.forEach { item ->
            val type = if (item.asJsonObject.get("dataType")?.asString == "tone_curve") {
                ToneCurveFilterModel::class.java
            } else {
                AdjustFilterModel::class.java
            }
            // Gson skips Kotlin defaults, so the fields it does not read are set here.
            val model: BaseFilterModel = gson.fromJson(item, type)
            model.filterLoadingState = FilterLoadingState.Idle
            model.origin = Origin.REMOTE
            list.add(model)
        }
        return list
    }

    fun destroy() {
        disposables.dispose()
    }
}

package com.elvalia.doubleexposurelib.japper

import app.core.AppVersionProvider
import app.resource2.Resource
import com.elvalia.doubleexposurelib.model.MaskCategoryDataInfo
import com.elvalia.doubleexposurelib.model.MaskDataModel
import com.elvalia.doubleexposurelib.model.MaskDataWrapper
import com.elvalia.doubleexposurelib.model.Origin
import com.elvalia.japperlib.data.Status
import data.combine.DataCombiner
import data.fetch.CachedFetcher
import data.fetch.FetchRequest
import io.reactivex.Observable

/**
 * Loads the mask catalogue from the bundled asset JSON and the remote JSON; asset categories come
 * first.
 */
class MaskDataLoader(private val japper: CachedFetcher) {

    companion object {
        private const val ASSET_PATH = "double_exposure_local_assets.json"
        private val REMOTE_PATH = "${AppVersionProvider.baseUrl}/double_exposure/double_exposure_remote_assets.json"
    }

    private val japperRequest = FetchRequest.Builder<MaskResponse, MaskDataWrapper>(MaskResponse::class.java)
        .withAssetJsonPath(ASSET_PATH)
        .withRemoteJsonPath(REMOTE_PATH)
        .withMapper(MaskCombineMapper())
        .build()

    /**
     * The fetcher works on RxJava 3; its stream is handed on as an RxJava 2 Observable, as the view
     * model uses.
     */
    fun loadMaskData(): Observable<Resource<MaskDataWrapper>> {
        return Observable.fromPublisher(
            japper.fetch(japperRequest).toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
        )
    }

    private class MaskCombineMapper : DataCombiner<MaskResponse, MaskDataWrapper> {

        override fun combine(assetModel: MaskResponse?, remoteModel: MaskResponse?, status: Status): MaskDataWrapper {
            val maskDataModelList = ArrayList<MaskDataModel>()
            val categoryItemList = ArrayList<MaskCategoryDataInfo>()
            val categoryIndexMap = HashMap<Int, Int>()
            val categories = assetModel?.categories.orEmpty().map { it to Origin.ASSET } +
                remoteModel?.categories.orEmpty().map { it to Origin.REMOTE }
            for ((category, origin) in categories) {
                // Each tab points at the list index of its category's first mask.
                categoryIndexMap[categoryItemList.size] = maskDataModelList.size
                categoryItemList.add(MaskCategoryDataInfo(category.categoryName, category.translate))
                category.masks.orEmpty().forEach { maskDataModelList.add(MaskDataModel(it, origin)) }
            }
            return MaskDataWrapper(maskDataModelList, categoryItemList, categoryIndexMap)
        }
    }
}

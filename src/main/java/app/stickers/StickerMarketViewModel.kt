/*
 * Holds the sticker market list as LiveData and keeps it in step with two repository streams. Each
 * market emission rebuilds the whole list. Each download-status emission mutates the matching item
 * in place and republishes the same list with its index. Both results are observed on the main
 * thread, where stickersState is written, and both subscriptions are disposed in onCleared.
 */
package app.stickers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.AppVersionProvider
import ads.AdHelper
import download.DownloadFetchingData
import app.resource.Resource
import extensions.addDisposable
import com.elvalia.android_core.data.Status
import com.elvalia.stickerlibdata.data.common.AvailableType
import com.elvalia.stickerlibdata.data.db.market.StickerMarketEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import sticker.collection.StickerLibrary

class StickerMarketViewModel(app: Application) : AndroidViewModel(app) {

    private val repository: StickerLibrary = StickerLibrary.getInstance(app.applicationContext)
    private val disposables = CompositeDisposable()
    /**
     * Seeded with an empty event so the non-null assertion in currentState holds from the first
     * read.
     */
    val stickersState = MutableLiveData<StickerMarketItemChangedEvent>().apply { value = StickerMarketItemChangedEvent() }
    private val currentState get() = stickersState.value!!

    init {
        disposables.addDisposable(
            repository
                .getMarkets()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { stickersState.value = buildStickerState(it) }
        )

        disposables.addDisposable(
            repository
                .getIdProvider().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateItemStatus(it) }, {})
        )
    }

    fun buildStickerState(resource: Resource<List<StickerMarketEntity>>): StickerMarketItemChangedEvent {
        val state = currentState

        // True only when ads are off and the app is not the full version, and then only FREE
        // entries are kept.
        val hidePaid = !AdHelper.shouldShowAds() && !AppVersionProvider.isFullVersion(getApplication())

        val newList = mutableListOf<StickerMarketItemViewState>()

        if (hidePaid) {
            resource.getData()?.forEach {
                val fetchingData = when {
                    // An item keeps its old download data only while the previous item with the
                    // same marketGroupId is still LOADING. Otherwise it is null, so if the old
                    // status was SUCCESS, or the group is new, the rebuilt item has null.
                    state.itemViewStateList.none { viewState -> viewState.marketItem.marketGroupId == it.marketGroupId } -> null
                    state.itemViewStateList.first { viewState -> viewState.marketItem.marketGroupId == it.marketGroupId }.downloadFetchingData?.getStatus() != Status.LOADING -> null
                    else -> state.itemViewStateList.first { viewState -> viewState.marketItem.marketGroupId == it.marketGroupId }.downloadFetchingData
                }
                if (it.availableType == AvailableType.FREE) {
                    newList.add(StickerMarketItemViewState(it, fetchingData))
                }
            }
        } else {
            resource.getData()?.forEach {
                val fetchingData = when {
                    state.itemViewStateList.none { viewState -> viewState.marketItem.marketGroupId == it.marketGroupId } -> null
                    state.itemViewStateList.first { viewState -> viewState.marketItem.marketGroupId == it.marketGroupId }.downloadFetchingData?.getStatus() != Status.LOADING -> null
                    else -> state.itemViewStateList.first { viewState -> viewState.marketItem.marketGroupId == it.marketGroupId }.downloadFetchingData
                }
                newList.add(StickerMarketItemViewState(it, fetchingData))
            }
        }

        // Only the list leaves this method, because the status chosen here is not stored in the
        // returned event.
        val newResource = when (resource.getStatus()) {
            Status.LOADING -> Resource.loading(newList.toList())
            Status.SUCCESS -> Resource.success(newList.toList())
            Status.ERROR -> Resource.error(newList.toList(), resource.getError()!!)
        }

        return StickerMarketItemChangedEvent(-1, newResource.getData() ?: mutableListOf())
    }

    private fun updateItemStatus(resource: Resource<DownloadFetchingData>) {
        // This is the live list, so the items are changed in place and the same list instance is
        // republished.
        val list = currentState.itemViewStateList
        var index = -1

        list.forEachIndexed { i, it ->
            if (it.marketItem.marketGroupId == resource.getData()?.marketGroupId) {
                // An update applies only when the status differs, so a repeated status emits
                // nothing. If several items match, the last index wins.
                if (it.downloadFetchingData?.getStatus() != resource.getStatus()) {
                    it.downloadFetchingData = resource
                    index = i
                }
            }
        }

        // When nothing matched or nothing changed, no event is posted.
        if (index != -1) {
            stickersState.value = StickerMarketItemChangedEvent(index, list)
        }
    }

    override fun onCleared() {
        // Disposing stops both repository subscriptions before the view model is cleared.
        disposables.dispose()
        super.onCleared()
    }

}

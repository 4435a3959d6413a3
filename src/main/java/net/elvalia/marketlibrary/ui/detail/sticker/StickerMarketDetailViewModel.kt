/*
 * Backs the sticker market detail screen. loadMarketDetail stores the entry, publishes an initial
 * view state and subscribes to the entry's collection updates, which are merged into that state on
 * the main thread. It must run before any member that reads marketDetailModel or currentViewState,
 * because both stay unset until then. A pro-status flow started in init republishes the current
 * state each time it emits true.
 */
package net.elvalia.marketlibrary.ui.detail.sticker

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvalia.android_core.data.Status
import com.elvalia.stickerlibdata.data.common.AvailableType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.core.AppVersionProvider
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import net.elvalia.marketlibrary.ui.ViewBorderScaleBinding
import net.elvalia.marketlibrary.ui.model.MarketDetailModel
import sticker.collection.StickerLibrary

class StickerMarketDetailViewModel(
    private val app: Application
) : AndroidViewModel(app) {

    private val disposables = CompositeDisposable()
    private val stickerRepository = StickerLibrary.getInstance(app.applicationContext)
    private val viewStateLiveData = MutableLiveData<StickerMarketDetailViewState>()

    private lateinit var marketDetailModel: MarketDetailModel.Sticker

    init {
        viewModelScope.launch {
            AppVersionProvider.isAppProAsFlow(app)
                .filter { it }
                .collectLatest {
                    republishCurrentState()
                }
        }
    }

    override fun onCleared() {
        // Rx subscriptions must be disposed by hand, while the init coroutine ends with
        // viewModelScope.
        disposables.dispose()
        super.onCleared()
    }

    fun downloadSticker() {
        stickerRepository.requestMarketDownload(marketDetailModel.sticker)
    }

    val currentViewState: StickerMarketDetailViewState
        get() = viewStateLiveData.value!!

    fun getMarketDetailModel(): MarketDetailModel = marketDetailModel

    fun getViewStateLiveData(): LiveData<StickerMarketDetailViewState> {
        return viewStateLiveData
    }

    fun loadMarketDetail(marketDetailModel: MarketDetailModel.Sticker) {
        this.marketDetailModel = marketDetailModel
        viewStateLiveData.value = StickerMarketDetailViewState(marketDetailModel, null)

        // Each call adds another subscription to disposables, and earlier ones stay active until
        // onCleared.
        val disposable = stickerRepository.getIdProvider().getStickerCollection(marketDetailModel.sticker.marketGroupId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->

                // only apply updates that belong to this market group
                if (response.getData()?.marketGroupId == marketDetailModel.sticker.marketGroupId) {
                    viewStateLiveData.value = currentViewState.copy(
                        downloadFetchingData = response
                    )
                }
            }, {

                // ignore exceptions

            })
        disposables.add(disposable)
    }

    fun isReadyToUse(): Boolean =
        currentViewState.downloadFetchingData?.getStatus() == Status.SUCCESS
                || marketDetailModel.isLocked

    fun isPaywalled(): Boolean {
        // Free entries, and any entry while ViewBorderScaleBinding is active, are never paywalled.
        // For every other type, promo status alone decides. Example: PRO, inactive binding and no
        // promo gives true.
        val isPaywalled = when {
            ViewBorderScaleBinding.isActive() -> false
            marketDetailModel.sticker.availableType == AvailableType.FREE -> false
            else -> !AppVersionProvider.isPromo(app)
        }

        return isPaywalled
    }

    private fun republishCurrentState() {
        // Setting LiveData to the same object still notifies observers, so they redraw with the
        // new pro status. Before the first state is published there is nothing to republish.
        viewStateLiveData.value?.let { viewStateLiveData.value = it }
    }
}

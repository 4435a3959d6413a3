/*
 * Loads market items from FontsManager, filters them for the current user and publishes them as
 * FontsMarketFragmentViewState through fontsState. Downloads started from the list stream their
 * states back, and each state is written into the matching row before the same state object is
 * published again. All subscriptions share one CompositeDisposable, which is disposed when the
 * view model is cleared.
 */
package app.fonts.market

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import ads.AdHelper
import app.core.AppVersionProvider
import app.font.download.FontDownloadState
import app.resource2.Resource
import com.elvalia.fontslib.model.AvailableType
import com.elvalia.fontslib.model.MarketItem
import com.elvalia.japperlib.data.Status
import font.repository.FontsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.elvalia.marketlibrary.ui.model.MarketDetailModel
import io.reactivex.rxkotlin.plusAssign

class FontsViewModel(app: Application) : AndroidViewModel(app) {

    private val fontsRepository: FontsManager = FontsManager.getInstance(app)

    private val disposables = CompositeDisposable()
    val fontsState = MutableLiveData<FontsMarketFragmentViewState>()

    init {
        // A loading state with an empty list is set first, so fontsState is non-null from
        // construction on, which fontsStateValue relies on.
        fontsState.value = FontsMarketFragmentViewState(Resource.createLoading(ArrayList()))

        disposables +=
            fontsRepository.getMarketItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    updateViewState(it)
                }
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    private fun updateViewState(fontMarketListResource: Resource<List<MarketItem>>) {
        fontsState.value = mapToViewState(fontMarketListResource)
    }

    private fun updateFontDownloadResponse(
        font: MarketDetailModel.Font,
        fontDownloadState: FontDownloadState
    ) {
        updateFontItemResponse(font, fontDownloadState)
    }

    private fun mapToViewState(resource: Resource<List<MarketItem>>): FontsMarketFragmentViewState {
        val fontListItemViewState = ArrayList<FontsMarketItemViewState>()
        // A free user here is one who is not shown ads and is not pro. Such a user gets only FREE
        // items: given FREE, REWARDED and PRO items, one row is kept, while any other user keeps
        // all three. Each row starts with no download state.
        val isFreeUser = !AdHelper.shouldShowAds() && !AppVersionProvider.isAppPro(getApplication<Application>())
        resource.data?.forEach { fontItem ->
            if (!isFreeUser || fontItem.marketAvailableType == AvailableType.FREE) {
                val viewState = FontsMarketItemViewState(
                    fontItem,
                    null
                )
                fontListItemViewState.add(viewState)
            }
        }

        // The source status is carried over with the filtered rows; for ERROR, the source error
        // must be present.
        val fontListResource = when (resource.status) {
            Status.SUCCESS -> Resource.createSuccess(fontListItemViewState.toList())
            Status.ERROR -> Resource.createError(fontListItemViewState.toList(), resource.error!!)
            Status.LOADING -> Resource.createLoading(fontListItemViewState.toList())
        }

        return FontsMarketFragmentViewState(fontListResource)
    }

    fun downloadFont(marketDetailModel: MarketDetailModel.Font) {
        // Each emitted state updates the matching row, and the subscription is held in
        // disposables, so it stops when the view model is cleared.
        fontsRepository
            .getFontItemStates(marketDetailModel.marketItem.fontItemList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateFontDownloadResponse(marketDetailModel, it) }
            .let { disposables += it }
    }

    private val fontsStateValue: FontsMarketFragmentViewState
        get() = fontsState.value!!

    private fun getCurrentViewState(): FontsMarketFragmentViewState {
        return fontsStateValue
    }

    private fun updateFontItemResponse(
        font: MarketDetailModel.Font,
        fontDownloadResponse: FontDownloadState
    ) {
        val list = getCurrentViewState().fontMarketListResource.data
        // Matches by market group id and updates only the first match; if no row matches, the
        // state is still republished unchanged.
        list
            ?.firstOrNull { it.marketItem.marketGroupId == font.marketItem.marketGroupId }
            ?.setMultipleFontDownloadResponse(fontDownloadResponse)

        // Reassigns the same object; LiveData setValue notifies observers even for the same
        // instance, which makes the fragment rebind the list.
        fontsState.value = getCurrentViewState()
    }
}

/*
 * Holds the detail state for one font market item and exposes it as LiveData. setMarketDetailModel
 * must be called first, because it stores the lateinit model and seeds the state that the other
 * methods read. subscribeFontItems streams download states for the item's fonts on the io
 * scheduler and copies each one into the state on the main thread. A coroutine started in init
 * re-emits the state when the app becomes pro, and onCleared clears the Rx subscriptions.
 */
package net.elvalia.marketlibrary.ui.detail.fonts

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.AppVersionProvider
import app.font.download.FontDownloadState
import com.elvalia.fontslib.model.AvailableType
import font.repository.FontsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import net.elvalia.marketlibrary.ui.model.MarketDetailModel
import net.elvalia.marketlibrary.ui.RewardManager
import io.reactivex.disposables.CompositeDisposable

class FontMarketDetailViewModel (private val app: Application) : AndroidViewModel(app) {

    private val stateLiveData = MutableLiveData<FontDetailViewState>()

    private lateinit var marketDetailModel: MarketDetailModel.Font

    private val fontRepository = FontsManager.getInstance(app)

    private val disposables = CompositeDisposable()

    fun subscribeFontItems() {
        // Each call adds a new subscription, and the subscriptions stay in disposables until
        // onCleared clears them.
        disposables.add(
            fontRepository
                .getFontItemStates(marketDetailModel.marketItem.fontItemList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onFontItemsLoaded(it)
                }
        )
    }

    private fun onFontItemsLoaded(fontDownloadResponse: FontDownloadState) {
        // getCurrentState asserts the value is non-null, so this relies on setMarketDetailModel
        // having seeded the state.
        stateLiveData.value = getCurrentState().copy(multipleFontDownloadResponse = fontDownloadResponse)
    }

    fun setMarketDetailModel(marketDetailModel: MarketDetailModel.Font) {
        this.marketDetailModel = marketDetailModel

        stateLiveData.value = FontDetailViewState(
            marketDetailModel = marketDetailModel
        )
    }

    /**
     * Also true once this screen's download has completed, when the button already reads "use".
     */
    fun isPro() : Boolean {
        return marketDetailModel.isPro() ||
                getCurrentState().multipleFontDownloadResponse is FontDownloadState.Completed
    }

    fun getMarketDetailModel(): MarketDetailModel {
        return marketDetailModel
    }

    /**
     * This throws if called before setMarketDetailModel.
     */
    fun getCurrentState(): FontDetailViewState = stateLiveData.value!!

    fun getViewStateLiveData(): LiveData<FontDetailViewState> = stateLiveData

    init {
        // Only true values pass the filter, so losing pro status triggers no update.
        // viewModelScope cancels the collection when the view model is cleared.
        viewModelScope.launch {
            AppVersionProvider.isAppProAsFlow(app)
                .filter { isAppPro -> isAppPro == true }
                .collectLatest { onAppProChanged() }
        }
    }

    /**
     * The paywall applies only when all three checks hold. For example, a non-FREE item for a user
     * who is not pro and has no reward returns true, and it returns false once a reward is
     * unlocked.
     */
    fun shouldShowPaywall() : Boolean {
        return !RewardManager.isRewardUnlocked() &&
                marketDetailModel.marketItem.marketAvailableType != AvailableType.FREE &&
                !AppVersionProvider.isAppPro(app)
    }


    fun refreshState() {
        stateLiveData.value?.let {
            // Reassigning the same value makes LiveData notify its observers again, so the
            // fragment rebinds and any pro-dependent expressions update.
            stateLiveData.value = it
        }
    }


    private fun onAppProChanged() {
        refreshState()
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}

/*
 * Loads the source bitmap once, preferring a cached decoded copy and otherwise decoding the file,
 * and publishes the outcome through loadState. Each response from the repository waits for that
 * load to succeed and for the previous response's job to finish. It is then turned into item view
 * states in itemsLiveData. Clicking an item updates the selection and either posts NoNeed or runs
 * the item loader, whose states reach resultLiveData with the current dialog flag kept. Every Rx
 * subscription goes into disposables, which are disposed in onCleared.
 */
package com.elvalia.magiclib.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import imageutils.BitmapDecoder
import app.cache2.PageCache
import com.elvalia.android_core.bitmapsaver.ImageFileExtension
import com.elvalia.android_core.data.Status
import com.elvalia.magiclib.magiclibdata.data.model.MagicResponse
import com.elvalia.magiclib.magiclibdata.data.model.ProType
import com.elvalia.magiclib.ui.magic.BaseItemViewState
import com.elvalia.magiclib.ui.magic.MagicFragmentViewState
import com.elvalia.magiclib.ui.magic.MagicImageFragmentSavedState
import com.elvalia.magiclib.ui.magic.MagicItemState
import com.elvalia.magiclib.ui.magic.MagicItemViewState
import imagesaver.ImageSaveParams
import imagesaver.ImageSaver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.magic.MagicDownloader
import app.magic.MagicState
import app.weltevel.MagicResponseProvider
import magic.process.MagicItemLoader
import com.elvalia.magiclib.R
import app.resource.Resource
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Suppress("TooManyFunctions")
internal class MagicImageViewModel(
    private val app: Application,
    private val savedState: MagicImageFragmentSavedState,
    deepLinkItemId: String?,
) : AndroidViewModel(app) {

    /**
     * Collects every Rx subscription made here (responses, image save, item loads) so onCleared
     * can dispose them together.
     */
    private val disposables = CompositeDisposable()

    private val itemsLiveData = MutableLiveData<MagicFragmentViewState>()
    /**
     * Holds the latest MagicState; applyResult copies its isDialogShowing flag into each new
     * state.
     */
    private val resultLiveData = MutableLiveData<MagicState>()

    private val repository = MagicResponseProvider.getInstance(app)

    private val bitmapLoader = MagicDownloader(app)

    // Read on each use: the mode toggle changes savedState.modPosition.
    private val modPosition: Int
        get() = savedState.modPosition

    private val magicItemCache: PageCache = PageCache(app, savedState.cachePrefix)
    /**
     * The loader shares the downloader and a page cache keyed by savedState.cachePrefix.
     */
    private val magicProcess: MagicItemLoader = MagicItemLoader(bitmapLoader, magicItemCache)

    /**
     * Uid of the last Ready state, fed back into loadMagicItem on the next click; empty until a
     * Ready arrives.
     */
    private var selectftModelId = ""

    private val imageSaver by lazy { ImageSaver(app) }

    /**
     * Starts at Initial and is moved once by init to Success or Error; onMagicResponse waits for
     * Success, and onItemClicked reads its bitmap.
     */
    private val loadStateFlow = MutableStateFlow<LoadState>(LoadState.Initial)
    private var lastResponseJob: Job? = null
    val loadState = loadStateFlow.asStateFlow()

    private val proItemCountFlow = MutableStateFlow(0)
    val proItemCount = proItemCountFlow.asStateFlow()

    /**
     * Keeps PAYWALL until a response with data carries a proType, then keeps the latest one seen.
     */
    private var proType: ProType = ProType.PAYWALL

    fun getResultLiveData(): LiveData<MagicState> {
        return resultLiveData
    }

    fun getItemsLiveData(): LiveData<MagicFragmentViewState> {
        return itemsLiveData
    }

    fun getProType() = proType

    init {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The cached path is one this block stored into savedState after an earlier fresh
                // decode; an empty or missing path falls through to a full decode.
                var bitmap = savedState.cacheFilePath?.let {
                    if (it.isNotEmpty() && File(it).exists()) {
                        BitmapFactory.decodeFile(it)
                    } else null
                }

                // A recycled bitmap can't be drawn, so it is treated like a failed cache read.
                if (bitmap == null || bitmap.isRecycled) {
                    bitmap = BitmapDecoder.decodeBitmap(savedState.filePath, savedState.maxSize)
                    if (bitmap == null || bitmap.isRecycled) {
                        loadStateFlow.emit(LoadState.Error)
                    } else {
                        // If saving fails the old cacheFilePath stays, but the decoded bitmap is
                        // still published.
                        val cacheFilePath = saveBitmapToFile(bitmap)
                        if (cacheFilePath != null) {
                            savedState.cacheFilePath = cacheFilePath
                        }
                        loadStateFlow.emit(LoadState.Success(bitmap))
                    }
                } else {
                    loadStateFlow.emit(LoadState.Success(bitmap))
                }
            }
        }

        // Responses arrive on the main thread; deepLinkItemId is passed along because it is not
        // kept as a field.
        val disposable = repository
            .getMagicResponses()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { value ->
                onMagicResponse(value, deepLinkItemId)
            }

        disposables.add(disposable)
    }

    fun getCurrentViewState(): MagicFragmentViewState? = itemsLiveData.value

    /**
     * Null while no list has been posted or when no item is flagged.
     */
    fun findSelectedViewState(): BaseItemViewState? {
        return itemsLiveData.value?.itemViewStateList?.find { it.isSelected }
    }

    fun getSelectedItemId(): String = findSelectedViewState()?.getId() ?: "unknown"

    /**
     * The savedState parameter shadows the field. A missing styleId, or one not in the list (index
     * -1 gives null from getOrNull), selects nothing, and a locked MagicItemViewState is skipped.
     */
    fun selectDeepLinkItem(
        savedState: MagicImageFragmentSavedState,
        createdList: List<BaseItemViewState>,
    ) {
        val savedModelId = savedState.styleId ?: return
        val selectedIndex = createdList.indexOfFirst { it.getId() == savedModelId }
        createdList.getOrNull(selectedIndex)?.let { item ->
            if (item is MagicItemViewState) {
                if (!item.isLocked(app.applicationContext)) {
                    onItemClicked(item, true, modPosition)
                }
            } else {
                onItemClicked(item, true, modPosition)
            }
        }
    }

    /**
     * Flags items by id equality, mutating them in place, then posts a copy so observers see a new
     * value. With ids [a, b, a] and a chosen, flags become true, false, true and the index is 2.
     */
    private fun updateSelection(itemViewState: BaseItemViewState, scrollToPosition: Boolean) {
        var newSelectedIndex = -1

        val currentFragmentViewState = getCurrentViewState() ?: return
        currentFragmentViewState.itemViewStateList.forEachIndexed { i, currentModelViewState ->
            currentModelViewState.isSelected = currentModelViewState.getId() == itemViewState.getId()
            if (currentModelViewState.isSelected) {
                newSelectedIndex = i
            }
        }

        itemsLiveData.value = currentFragmentViewState.copy(
            itemViewStateList = currentFragmentViewState.itemViewStateList,
            selectedItemIndex = newSelectedIndex,
            scrollToPosition = scrollToPosition
        )
    }

    /**
     * A null or unknown id is ignored; a found item is selected without scrolling.
     */
    fun selectItemById(itemId: String?) {
        if (itemId == null) return
        val items = getCurrentViewState()?.itemViewStateList ?: return
        val item = items.find { it.getId() == itemId } ?: return
        onItemClicked(item, false, modPosition)
    }

    fun reselectCurrent() {
        val currentItem = findSelectedViewState() ?: return
        onItemClicked(currentItem, false, modPosition)
    }

    /**
     * Bridges the Rx save into a suspend call: resumes with the saved file's path on success, or
     * null on an error result or stream error, and only while the coroutine's context is active.
     */
    private suspend fun saveBitmapToFile(bitmap: Bitmap): String? =
        suspendCoroutine { continuation ->
            val subscribe = imageSaver
                .save(
                    ImageSaveParams(
                        bitmap = bitmap,
                        imageFileExtension = ImageFileExtension.JPG,
                        directory = R.string.directory
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    if (it.isSuccess()) {
                        if (continuation.context.isActive) {
                            continuation.resume(it.getData()?.path)
                        }
                    } else if (it.isError()) {
                        if (continuation.context.isActive) {
                            continuation.resume(null)
                        }
                    }
                }, {
                    if (continuation.context.isActive) {
                        continuation.resume(null)
                    }
                })
            // Registered so a save still running when the view model is cleared gets disposed.
            disposables.add(subscribe)
        }

    /**
     * Entry point for all selections. Only modPosition 1 sends "pro" as the score value; any other
     * mode sends an empty string.
     */
    fun onItemClicked(
        itemViewState: BaseItemViewState,
        scrollToPosition: Boolean,
        modPosition: Int,
    ) {
        updateSelection(itemViewState, scrollToPosition)

        // Releases the previous item's work before a new one starts.
        magicProcess.release()

        val proScoreValue = if (modPosition == 1) "pro" else ""

        when (itemViewState) {
            is MagicItemState -> {
                // The original-image entry needs no processing, so a NoNeed state is posted
                // directly.
                resultLiveData.value = MagicState.NoNeed(false)
            }
            is MagicItemViewState -> {
                // Uses whatever bitmap loadStateFlow holds at click time, along with the last
                // Ready uid.
                val subscribe = magicProcess
                    .loadMagicItem(loadStateFlow.value.bitmap, itemViewState.magicItem, proScoreValue, selectftModelId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { magicState ->
                        applyResult(magicState)
                    }
                disposables.add(subscribe)
            }
        }
    }

    /**
     * Each MagicState subtype is copied with only the dialog flag changed.
     */
    private fun MagicState.updateDialog(isShowingDialog: Boolean): MagicState {
        return when (this) {
            is MagicState.Error -> copy(isDialogShowing = isShowingDialog)
            is MagicState.Ready -> copy(isDialogShowing = isShowingDialog)
            is MagicState.Started -> copy(isDialogShowing = isShowingDialog)
            is MagicState.NoNeed -> copy(isDialogShowing = isShowingDialog)
        }
    }

    /**
     * If the dialog was showing and a Started arrives with the flag off, Started is posted with
     * the flag on; the first state is posted as is.
     */
    private fun applyResult(magicState: MagicState) {
        if (magicState is MagicState.Ready) {
            selectftModelId = magicState.uid
        }
        resultLiveData.value =
            resultLiveData.value?.let { previousValue ->
                magicState.updateDialog(
                    isShowingDialog = previousValue.isDialogShowing
                )
            } ?: magicState
    }

    /**
     * No-op while no result has been posted.
     */
    fun updateProState(isShowingDialog: Boolean) {
        resultLiveData.value =
            resultLiveData.value?.updateDialog(isShowingDialog = isShowingDialog)
    }

    /**
     * A response without data keeps the previous proType.
     */
    private fun onMagicResponse(resourceMagicResponse: Resource<MagicResponse>, deepLinkItemId: String?) {
        resourceMagicResponse.getData()?.proType?.let {
            proType = it
        }
        // Chaining each job on the one before keeps responses applied in arrival order.
        val previousResponse = lastResponseJob
        lastResponseJob = viewModelScope.launch {
            // Waits for the first successful image load so the list is built with a cached path
            // and bitmap ready. If loading ends in Error, this stays suspended until
            // viewModelScope is cancelled. The response before this one is shown first, so a
            // loading response never replaces the loaded list.
            previousResponse?.join()
            loadStateFlow.filter { it is LoadState.Success }.first()

            val list = createViewStateList(
                resourceMagicResponse,
                deepLinkItemId
            )

            itemsLiveData.value =
                MagicFragmentViewState(resourceMagicResponse.getStatus(), list)

            // The deep-link selection runs only for a SUCCESS response, not for loading or error
            // ones.
            if (resourceMagicResponse.getStatus() == Status.SUCCESS) {
                selectDeepLinkItem(savedState, list)
            }
        }
    }

    /**
     * Disposing here stops pending responses, saves and item loads from posting after clearing.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * The first entry is always the original image with its cached path, followed by one entry per
     * magic item, selected when its styleId equals deepLinkItemId. Null data gives a one-entry
     * list. Items with pro true, null, true give four entries and a pro count of 2.
     */
    private fun createViewStateList(
        resourceMagicResponse: Resource<MagicResponse>,
        deepLinkItemId: String?,
    ): List<BaseItemViewState> {
        val result = mutableListOf<BaseItemViewState>()

        result.add(MagicItemState(savedState.cacheFilePath, null, true))

        var proCount = 0
        resourceMagicResponse.getData()?.magicItems?.forEach { magicItem ->
            if (magicItem.pro == true) {
                proCount = proCount.inc()
            }
            result.add(MagicItemViewState(magicItem, magicItem.styleId == deepLinkItemId, false))
        }

        // The count is emitted in its own coroutine so building the list stays non-suspending.
        viewModelScope.launch {
            proItemCountFlow.emit(proCount)
        }

        return result
    }
}

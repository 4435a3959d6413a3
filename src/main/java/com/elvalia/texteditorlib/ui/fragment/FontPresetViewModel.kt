/*
 * Builds the font preset list for the UI. On creation it reads the stored presets and resolves
 * each preset's font detail through the fonts manager on an I/O thread. It then publishes the
 * results on the main thread with a leading "none" entry. Selection later flips isSelected on
 * those same item objects and republishes the list.
 */
package com.elvalia.texteditorlib.ui.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elvalia.fontslib.model.FontDetailResponse
import font.repository.FontsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import preset.PresetItemViewState
import preset.PresetRepository
import app.resource2.Resource

class FontPresetViewModel(app: Application) : AndroidViewModel(app) {

    private val presetRepository = PresetRepository(app)
    private val presetsLiveData = MutableLiveData<List<PresetItemViewState>>()
    private val fontManager = FontsManager.getInstance(app)
    private val disposables = CompositeDisposable()

    init {
        loadPresets()
    }

    override fun onCleared() {
        // Disposing pending loads keeps onPresetsLoaded from writing to the live data after the
        // view model is gone.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Precondition: a load has finished. Before the first result the value is null, and this
     * throws.
     */
    private fun getCurrentItems() = presetsLiveData.value!!

    fun getPresetsLiveData(): LiveData<List<PresetItemViewState>> = presetsLiveData

    fun loadPresets() {
        // flatMap merges the per-item requests, so the collected list follows the order in which
        // results arrive, not the repository order. toList emits once, after the whole stream
        // completes.
        val disposable = Observable.fromIterable(presetRepository.getPresets())
            .flatMap {
                fetchFontForItem(it)
            }
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onPresetsLoaded(it)
            }

        disposables.add(disposable)
    }

    private fun onPresetsLoaded(presetItemViewStates: List<PresetItemViewState>) {
        val items = arrayListOf<PresetItemViewState>()
        // The none entry always comes first.
        items.add(presetRepository.getNoneItem())
        items.addAll(presetItemViewStates)

        presetsLiveData.value = items
    }

    private fun fetchFontForItem(presetItemViewState: PresetItemViewState.FontItem): Observable<PresetItemViewState.FontItem> {
        // Each preset must carry a font detail request; a null one throws here.
        return fontManager.getFontDetail(presetItemViewState.item.styleItem.fontData.fontDetailRequest!!)
            .filter {
                // Drops in-progress emissions, so only finished results reach the item, whether
                // they succeeded or failed.
                isFontNotLoaded(it)
            }
            .map {
                applyFontResult(
                    presetItemViewState,
                    it
                )
            }
    }

    private fun isFontNotLoaded(it: Resource<FontDetailResponse>) =
        !it.isLoading

    private fun applyFontResult(
        presetItemViewState: PresetItemViewState.FontItem,
        it: Resource<FontDetailResponse>
    ): PresetItemViewState.FontItem {
        // On success the item is changed in place and the same instance is returned. On failure
        // its existing font item is kept.
        if (it.isSuccess) {
            presetItemViewState.item.styleItem.fontData.fontItem = it.data?.fontItem
        }

        return presetItemViewState
    }

    fun selectPreset(presetBaseItemViewState: PresetItemViewState) {

        // Only items equal to the argument stay selected. Reassigning the same list then notifies
        // observers.
        getCurrentItems().forEach { presetItemViewState ->
            presetItemViewState.isSelected = presetBaseItemViewState == presetItemViewState
        }

        presetsLiveData.value = getCurrentItems()
    }
}

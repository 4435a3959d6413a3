/*
 * Loads the font list from FontsManager at construction, turns each FontItem into an unselected
 * FontItemViewState, and publishes the list through LiveData. Selection is a mutable flag on the
 * shared view-state objects: selectItem flips the flags in place and re-posts the same list so
 * observers refresh. Readers of the current items need the first load to have finished, because
 * getCurrentItems throws while the LiveData is still empty.
 */
package com.elvalia.texteditorlib.ui.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.elvalia.fontslib.model.FontDetailRequest
import com.elvalia.fontslib.model.FontDetailResponse
import com.elvalia.fontslib.model.FontItem
import com.elvalia.texteditorlib.ui.data.model.font.TextStyleFontData
import fontlist.FontItemViewState
import font.repository.FontsManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.resource2.Resource

class FontListViewModel(application: Application) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    private val fontRepository = FontsManager.getInstance(application)

    private val fontItems = MutableLiveData<List<FontItemViewState>>()

    init {
        loadFonts()
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Drops loading emissions, so subscribers see only finished results; work runs on the IO
     * scheduler and results arrive on the main thread. The caller subscribes and owns the
     * subscription, which is not added to disposables.
     */
    fun fetchFontDetail(fontDetailRequest: FontDetailRequest): Observable<Resource<FontDetailResponse>> {
        return fontRepository.getFontDetail(fontDetailRequest)
            .filter { it.isLoading.not() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun Resource<List<FontItem>>.toViewStates(): List<FontItemViewState> {
        // A null data list yields an empty list rather than null.
        return this.data?.map {
            TextStyleFontData(fontDetailRequest = FontDetailRequest(it.fontId), fontItem = it)
        }?.map {
            FontItemViewState(fontData = it, isSelected = false)
        }.orEmpty()
    }

    /**
     * Returns the selected item's font data, or null when no item is selected.
     */
    fun getSelectedFont(): TextStyleFontData? {
        return getCurrentItems().firstOrNull { it.isSelected }?.fontData
    }

    fun getFontItems(): LiveData<List<FontItemViewState>> {
        return fontItems
    }

    fun findItemById(id: String?): FontItemViewState? {
        return getCurrentItems().find { it.fontData.fontItem?.fontId == id }
    }

    fun getCurrentItems(): List<FontItemViewState> {
        // Throws NullPointerException until loadFonts has delivered its first list.
        return fontItems.value!!
    }

    fun loadFonts() {
        fontRepository.getFonts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Each emission replaces the whole list, so any earlier selection is reset to
                // none.
                fontItems.value = it.toViewStates()
            }
            .also {
                disposables.add(it)
            }
    }

    fun selectItem(fontItemViewState: FontItemViewState) {
        for (item in getCurrentItems()) {
            item.isSelected = fontItemViewState == item
        }
        // Reassigning the same list instance notifies observers, which is how the changed flags
        // become visible.
        fontItems.value = getCurrentItems()
    }

    fun selectFontData(fontData: TextStyleFontData) {
        // Matches by fontId rather than by object, so font data built elsewhere can select the
        // listed item; when nothing matches, the selection stays unchanged.
        getCurrentItems().find { it.fontData.fontItem?.fontId == fontData.fontItem?.fontId }
            ?.let { selectItem(it) }
    }
}

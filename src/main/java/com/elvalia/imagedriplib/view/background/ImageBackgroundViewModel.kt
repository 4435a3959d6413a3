/*
 * Builds a background list that holds only the plain colour item, then selects an item from it
 * during construction, using the saved background id. Selecting an item marks it in the shared
 * item list and emits the old and new positions. It then subscribes to that item's load states
 * from CompletedStateMapper. Each load state is stored on the item and re-posted as a view state.
 * A finished load of the current selection is then emitted on premiumClickEvent.
 */
package com.elvalia.imagedriplib.view.background

import android.app.Application
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.background.CompletedStateMapper
import app.segmentation2.SegmentationProcessor
import com.elvalia.imagedriplib.R
import com.elvalia.imagedriplib.DripEditFragmentSavedState
import com.elvalia.imagedriplib.view.background.japper.BackgroundItem
import com.elvalia.imagedriplib.view.background.model.BackgroundDataModel
import com.elvalia.imagedriplib.view.background.selection.BackgroundItemState
import com.elvalia.imagedriplib.view.background.selection.BackgroundItemViewConfiguration
import com.elvalia.imagedriplib.view.main.model.Origin
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import km.BackgroundSelectionState
import lm.BackgroundItemViewState
import lm.NoneBackgroundItemViewState
import zenlania.colorpicker.ColorPalette

/**
 * The drip backgrounds: the plain colour background (the drip colour fills behind the person).
 * It is selected at once, so it follows the segmentation of the photo.
 */
class ImageBackgroundViewModel(
    segmentationLoader: SegmentationProcessor,
    savedState: DripEditFragmentSavedState,
    app: Application
) : AndroidViewModel(app) {

    private val completedStateMapper = CompletedStateMapper(segmentationLoader)

    private val disposables = CompositeDisposable()

    private val mutableViewState = MutableLiveData<ImageBackgroundViewState>()
    val backgroundViewState: LiveData<ImageBackgroundViewState> = mutableViewState

    private val mutableSelection = MutableLiveData<BackgroundSelectionState>()
    val selectionEvent: LiveData<BackgroundSelectionState> = mutableSelection

    /**
     * Gets a value only when the load of the item that is still selected is done.
     */
    private val mutableLoaded = MutableLiveData<BackgroundLoadedState>()
    val premiumClickEvent: LiveData<BackgroundLoadedState> = mutableLoaded

    val itemViewConfiguration = BackgroundItemViewConfiguration(
        backgroundItemState = BackgroundItemState.Stroke(
            ContextCompat.getColor(app.applicationContext, R.color.color_blue)
        )
    )

    /**
     * Starts at -1, meaning nothing is selected, so the first onItemSelected call gets past the
     * same-position check even for position 0.
     */
    private var selectedPosition = -1

    init {
        val noneItem = BackgroundItem(
            backgroundId = "none",
            backgroundColorId = ColorPalette.getPaletteColors().first().colorId
        )
        // The list has one item, so savedIndex is 0 when the saved id is "none" and -1 otherwise.
        // Both cases select position 0.
        val items = listOf<BackgroundItemViewState>(
            NoneBackgroundItemViewState(
                BackgroundDataModel(noneItem, Origin.NONE), null, false, itemViewConfiguration
            )
        )
        // This is posted before the first selection because onItemSelected returns at a null view
        // state.
        mutableViewState.value = ImageBackgroundViewState(-1, items)

        // A saved background that is no longer listed falls back to the first one.
        val savedIndex = items.indexOfFirst { it.backgroundDataModel.background.backgroundId == savedState.backgroundId }
        onItemSelected(if (savedIndex == -1) 0 else savedIndex, items[maxOf(savedIndex, 0)])
    }

    /**
     * The selected item is premium and so needs pro or a reward.
     */
    val isSelectionLocked: Boolean
        get() = mutableViewState.value?.itemViewStateList?.getOrNull(selectedPosition)
            ?.backgroundDataModel?.background?.premium == true

    fun onItemSelected(position: Int, backgroundItemViewState: BackgroundItemViewState) {
        // Picking the current position again neither re-emits nor starts another load.
        if (position == selectedPosition) return
        val previousPosition = selectedPosition
        selectedPosition = position

        val viewState = mutableViewState.value ?: return
        // Sets isSelected on the shared item objects in place, without copying the list.
        viewState.itemViewStateList.forEachIndexed { index, item -> item.isSelected = index == position }
        // Observers get both positions. The first pick, for example, reports -1 and 0.
        mutableSelection.value = BackgroundSelectionState(viewState, previousPosition, position, false)

        val backgroundItem = backgroundItemViewState.backgroundDataModel.background
        // Earlier subscriptions are not cancelled here, and all of them stay in disposables until
        // onCleared, so loads of previous picks keep reporting.
        disposables.add(
            completedStateMapper.observeCompletedState(backgroundItem)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { state ->
                    backgroundItemViewState.backgroundLoadResult = state
                    // Each load step posts a new view state whose changedPosition is this
                    // subscription's position, over the same item list.
                    mutableViewState.value = ImageBackgroundViewState(position, viewState.itemViewStateList)
                    // Only a finished load of the current selection is drawn.
                    if (state.isDone() && position == selectedPosition) {
                        mutableLoaded.value = BackgroundLoadedState(backgroundItemViewState)
                    }
                }
        )
    }

    override fun onCleared() {
        // Disposing ends every pending load subscription before the model goes away.
        disposables.dispose()
        super.onCleared()
    }
}

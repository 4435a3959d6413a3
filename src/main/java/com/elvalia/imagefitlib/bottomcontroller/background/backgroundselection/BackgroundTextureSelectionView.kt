/*
 * Hosts the background option list and the blur, color, gradient and texture detail panels, and
 * turns their events into calls on one BackgroundSelectionListener. A click on a list item goes to
 * updateViewState, which either reports the model at once or hands the current and clicked items
 * to the matching panel. Each panel's callback comes back through notifyBackgroundSelected, which
 * dispatches on the model type and then marks that item selected, so currentSelectedViewState
 * holds the last reported item. The init block must set a selection before any click, because
 * updateViewState and the panels read currentSelectedViewState.
 */
package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselection

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.imagefit.texture.CategoryViewState
import app.imagefit.texture.TextureListState
import app.imagefit.texture.TextureSelection
import com.elvalia.imagefitlib.ImageFitFragmentSavedState
import com.elvalia.imagefitlib.R
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur.BlurModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color.ColorModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient.GradientModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.singlecolor.SingleColorModel
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.inflateMe
import textureselection.TextureCategory
import app.imagefit.databinding.BackgroundSelectionDetailBinding
import app.background4.BackgroundDetailVisibilityListener
import app.background4.BackgroundListAdapter
import app.background4.BackgroundListItemViewState
import app.background4.BackgroundOptions

class BackgroundTextureSelectionView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val binding = inflateMe<BackgroundSelectionDetailBinding>(R.layout.view_background_selection)
    /**
     * The same item objects are kept for the life of the view: selection flags and restored models
     * are written into them in place, and this list is handed to the adapter again after each
     * change.
     */
    private val viewStates = createDefaultViewStates()
    private val adapter = BackgroundListAdapter()
    /**
     * Read by updateViewState to choose the blur path and passed to every panel. Reading a
     * lateinit before it is set throws, which is why init selects an item first.
     */
    private lateinit var currentSelectedViewState: BackgroundListItemViewState

    interface BackgroundSelectionListener {
        fun onBlurSelected(blurModel: BlurModel)
        fun onSingleColorSelected(singleColorModel: SingleColorModel)
        fun onColorSelected(colorModel: ColorModel)
        fun onGradientSelected(gradientModel: GradientModel)
        fun onTextureSelected(textureSelection: TextureSelection)
    }

    private var backgroundSelectionListener: BackgroundSelectionListener? = null

    init {
        //setup adapter
        binding.backgroundsList.adapter = adapter
        adapter.setItems(viewStates)
        adapter.onItemClickListener = { viewState, view -> updateViewState(viewState, view) }

        //select the second item by default so a current selection is always set
        selectViewState(viewStates[1])

        //notify listeners when selection event occurs
        binding.colorSelection.setOnColorSelectedListener {
            // Panels may report null, and only non-null items are forwarded. Forwarding also moves
            // the list selection to that item. The same rule holds for the three listeners below.
            it?.let { notifyBackgroundSelected(it) }
        }
        binding.gradientSelection.setOnGradientSelectedListener {
            it?.let { notifyBackgroundSelected(it) }
        }
        binding.textureSelectionView.setOnTextureSelectedListener { backgroundListItemViewState ->
            backgroundListItemViewState?.let {
                notifyBackgroundSelected(it)
            }
        }
        binding.blurSelection.setOnBlurChangedListener {
            it?.let { notifyBackgroundSelected(it) }
        }
    }

    /**
     * Goes through the texture panel's own cancel path, so its cancel behaviour runs. When the
     * panel is not visible, nothing happens.
     */
    fun hideTextureSelectionIfVisible() {
        if (binding.textureSelectionView.visibility == View.VISIBLE) {
            binding.textureSelectionView.cancelSelection()
        }
    }

    private fun createDefaultViewStates() = BackgroundOptions.items

    /**
     * Routes a click by model type. For blur, if blur is already the current background, its panel
     * opens so the level can be adjusted. Otherwise the seek bar's present level is applied at
     * once and no panel opens, so a level set earlier carries over. Single color has no panel and
     * is reported straight away. Color, gradient and texture pass the current and clicked items to
     * their panel, which reports back later through the listeners set in init.
     */
    private fun updateViewState(viewState: BackgroundListItemViewState, view: View?, animate: Boolean = true) {
        when (val backgroundModel = viewState.backgroundModel) {
            is BlurModel -> {
                //persist current set blur model
                if (currentSelectedViewState.backgroundModel is BlurModel) {
                    updateBlurViewState(viewState, view, animate)
                } else {
                    notifyBackgroundSelected(viewState.withBackgroundModel(binding.blurSelection.getBlurModel()))
                }
            }
            is SingleColorModel -> notifyBackgroundSelected(viewState)
            is ColorModel -> updateColorViewState(viewState, view, animate)
            is GradientModel -> updateGradientViewState(viewState, view, animate)
            is TextureSelection -> updateTextureViewState(viewState, view, animate)
        }
    }

    fun isTextureSelectionVisible(): Boolean {
        return binding.textureSelectionView.visibility == View.VISIBLE
    }

    /**
     * A model of any other type calls no listener method but is still marked selected. Marking
     * also happens when no listener is set.
     */
    private fun notifyBackgroundSelected(viewState: BackgroundListItemViewState) {
        when (val backgroundModel = viewState.backgroundModel) {
            is BlurModel -> backgroundSelectionListener?.onBlurSelected(backgroundModel)
            is SingleColorModel -> backgroundSelectionListener?.onSingleColorSelected(backgroundModel)
            is ColorModel -> backgroundSelectionListener?.onColorSelected(backgroundModel)
            is GradientModel -> backgroundSelectionListener?.onGradientSelected(backgroundModel)
            is TextureSelection -> backgroundSelectionListener?.onTextureSelected(backgroundModel)
        }

        selectViewState(viewState)
    }

    private fun updateBlurViewState(
        viewState: BackgroundListItemViewState,
        view: View?,
        animate: Boolean
    ) {
        // The blur panel keeps both items: it reports the first one on cancel and the second one,
        // with the chosen level, on apply.
        binding.blurSelection.setViewState(currentSelectedViewState, viewState, view, animate)
    }

    private fun updateColorViewState(
        viewState: BackgroundListItemViewState,
        view: View?,
        animate: Boolean
    ) {
        binding.colorSelection.setViewState(currentSelectedViewState, viewState, view, animate)
    }

    private fun updateGradientViewState(
        viewState: BackgroundListItemViewState,
        view: View?,
        animate: Boolean
    ) {
        binding.gradientSelection.setViewState(currentSelectedViewState, viewState, view, animate)
    }

    private fun updateTextureViewState(
        viewState: BackgroundListItemViewState,
        view: View?,
        animate: Boolean
    ) {
        binding.textureSelectionView.updateViewState(currentSelectedViewState, viewState, view, animate)
    }

    fun setBackgroundDetailVisibilityListener(backgroundDetailVisibilityListener: BackgroundDetailVisibilityListener) {
        binding.gradientSelection.setBackgroundDetailVisibilityListener(
            backgroundDetailVisibilityListener
        )
        binding.colorSelection.setBackgroundDetailVisibilityListener(
            backgroundDetailVisibilityListener
        )
        binding.textureSelectionView.setBackgroundDetailVisibilityListener(
            backgroundDetailVisibilityListener
        )
        binding.blurSelection.setBackgroundDetailVisibilityListener(backgroundDetailVisibilityListener)
    }

    fun setBackgroundSelectionListener(backgroundTextureSelectionListener: BackgroundSelectionListener) {
        backgroundSelectionListener = backgroundTextureSelectionListener
    }

    /**
     * Finds the first list item whose model has the same class as the saved model; for example, a
     * saved BlurModel matches the blur item. indexOfFirst gives -1 when nothing matches, and
     * getOrNull(-1) is null, so nothing is restored then.
     */
    fun restoreState(savedState: ImageFitFragmentSavedState) {
        val backgroundModelClass = savedState.backgroundModelSavedState.getModelClass()
        val indexOfSavedState =
            viewStates.indexOfFirst { it.backgroundModel::class.java == backgroundModelClass }
        val defaultViewState = viewStates.getOrNull(indexOfSavedState)

        if (indexOfSavedState != -1 && defaultViewState != null) {
            val restoredBackgroundModel =
                savedState.backgroundModelSavedState.getActiveModel()
            // The saved model is written into the list item itself, so later clicks on that item
            // carry it. With no active model, the item keeps its default.
            if (restoredBackgroundModel != null) {
                defaultViewState.backgroundModel = restoredBackgroundModel
            }

            // Reporting first also makes this item the current selection. For blur,
            // updateViewState below therefore takes the panel path instead of applying the seek
            // bar level.
            notifyBackgroundSelected(defaultViewState)
            // With a null view and animate false, the panel only takes the state. With animate
            // true but no view, the panel is shown without a reveal animation.
            updateViewState(defaultViewState, null, savedState.isDetailSelectionVisible)
        }
    }

    fun setCategoryViewState(categoryViewState: CategoryViewState) {
        binding.textureSelectionView.setCategoryViewState(categoryViewState)
    }

    fun setTextureViewState(textureViewState: TextureListState) {
        binding.textureSelectionView.setTextureViewState(textureViewState)
    }

    fun onSelectedTextureItemChanged(selectedTextureItemChangedEvent: TextureCategory) {
        binding.textureSelectionView.onSelectedTextureItemChanged(selectedTextureItemChangedEvent)
    }

    /**
     * Flags are set by itemId rather than by identity, because the item passed in may not be an
     * entry of the list.
     */
    private fun selectViewState(viewState: BackgroundListItemViewState) {
        currentSelectedViewState = viewState
        viewStates.forEach { viewStateToUpdate ->
            viewStateToUpdate.isSelected = viewStateToUpdate.itemId == viewState.itemId
        }
        adapter.setItems(viewStates)
    }
}

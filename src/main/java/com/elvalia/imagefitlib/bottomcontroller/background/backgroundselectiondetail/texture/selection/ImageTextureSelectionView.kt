package com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection

import android.animation.Animator
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.background4.BackgroundDetailVisibilityListener
import app.background4.BackgroundListItemViewState
import app.imagefit.databinding.TextureSelectionBinding
import app.imagefit.texture.CategoryViewState
import app.imagefit.texture.TextureListState
import app.imagefit.texture.TextureSelection
import app.core.AppVersionProvider
import androidx.core.content.ContextCompat
import com.elvalia.imagefitlib.R
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.getScreenPosition
import app.ui.gone
import app.ui.visible
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.model.TextureCategoryDataInfo
import java.util.Locale
import texture.TextureAdapter
import texture.TextureItemViewState
import textureselection.TextureCategory
import ui.FilterUiState

/**
 * Texture picker panel. It holds the state from before opening (previousState) for cancel, and the
 * working state (currentState) for clicks and confirm.
 */
class ImageTextureSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Binding of layout_background_texture_selection.
     */
    private val binding: TextureSelectionBinding = DataBindingUtil.inflate(
        LayoutInflater.from(
            context
        ), R.layout.layout_background_texture_selection, this, true
    )
    /**
     * Adapter of the texture list.
     */
    private val adapter: TextureAdapter = TextureAdapter(
        TextureItemViewConfiguration(
            itemWidth = resources.getDimensionPixelSize(R.dimen.size_texture_item),
            itemHeight = resources.getDimensionPixelSize(R.dimen.size_texture_item),
            border = TextureItemBorder.Visible(
                strokeWidth = resources.getDimensionPixelSize(R.dimen.size_texture_item_stroke),
                strokeColor = ContextCompat.getColor(context, R.color.color_stroke)
            )
        )
    )
    /**
     * Read once at construction, so a later locale change does not alter tab titles.
     */
    private val language = Locale.getDefault().language

    private var visibilityListener: BackgroundDetailVisibilityListener? = null

    private var height = 0f

    private var textureSelectedListener: ((BackgroundListItemViewState?) -> Unit)? = null
    /**
     * Set only when animateShowFrom gets a non-null view. animateHide reuses it, falling back to
     * (0,0) while it is null.
     */
    private var revealCenter: Point? = null

    /**
     * Keeps category tabs and texture list in sync.
     */
    private var filterUiState: FilterUiState? = null
    private var currentState: BackgroundListItemViewState? = null
    private var previousState: BackgroundListItemViewState? = null
    private var viewState: TextureListState? = null

    // it is true when user select an item and false for other cases
    private var userSelected = false

    init {
        binding.textureRecyclerView.adapter = adapter
        adapter.setItemClickListener(::onTextureItemSelected)
        // Throws ClassCastException if the animator is not a SimpleItemAnimator. Turning off
        // change animations stops selected-state updates from cross-fading rows.
        val itemAnimator = binding.textureRecyclerView.itemAnimator as SimpleItemAnimator
        itemAnimator.setSupportsChangeAnimations(false)

        binding.applyButton.setOnClickListener {
            confirmSelection()
        }

        binding.cancelButton.setOnClickListener {
            cancelSelection()
        }
    }

    /**
     * Gets invoked when user clicked on a item of texture list.
     */
    private fun onTextureItemSelected(index: Int, textureItemViewState: TextureItemViewState) {
        // Marks the selection as user-made so confirmSelection notifies the listener again.
        userSelected = true
        // If currentState is null, it stays null and the listener receives null.
        currentState = currentState?.withBackgroundModel(
            TextureSelection(
                index,
                textureItemViewState
            )
        )
        textureSelectedListener?.invoke(currentState)
    }

    fun animateHide() {
        // The view diagonal is the farthest any point can be from the centre, e.g. 300x400 gives
        // 500, so a circle of this radius covers the whole view.
        val maxCircularRadius = Math.hypot(measuredWidth.toDouble(), measuredHeight.toDouble()).toFloat()
        val circularRevealAnimation = ViewAnimationUtils.createCircularReveal(
            this,
            revealCenter?.x ?: 0,
            revealCenter?.y ?: 0,
            maxCircularRadius,
            0f
        ).setDuration(300)
        circularRevealAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The view is hidden only on end; a cancelled animation leaves it shown.
                this@ImageTextureSelectionView.gone()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        circularRevealAnimation.start()
    }

    /**
     * Refresh category list.
     * @param list Category list.
     */
    fun populateCategoryTabs(list: List<TextureCategoryDataInfo>) {
        with(binding.textureCategoriesTabLayout) {
            removeAllTabs()
            list.forEach {
                var categoryName = it.categoryName
                // The last translation whose code matches the device language wins. With no match
                // the default categoryName is kept.
                it.translate?.forEach { textureCategoryTitle ->
                    if (textureCategoryTitle.code == language) categoryName =
                        textureCategoryTitle.name
                }
                val tab = newTab()
                tab.setText(categoryName)
                addTab(tab)
            }
        }
    }

    /**
     * Confirm texture selection. If texture selection is changed send new state to
     * listener.
     */
    fun confirmSelection() {
        //If texture selection is changed, listener is notified.
        if (userSelected) {
            // Only sent if an item was clicked since the last updateViewState.
            textureSelectedListener?.invoke(currentState)
        }

        // If selected texture is premium and the app is not pro, keep the view open
        if ((currentState?.backgroundModel as TextureSelection?)?.isTexturePremium() == true && !AppVersionProvider.isPro(
                context
            )
        ) {
            // Premium texture without pro: the listener was already notified, but the panel stays
            // open.
            return
        }

        animateHide()
        visibilityListener?.onDetailHidden()
    }

    /**
     * Cancel texture selection and call listener function with last selection.
     */
    fun cancelSelection() {
        // Reverts to the state from before the panel opened. This is null if updateViewState was
        // never called.
        textureSelectedListener?.invoke(previousState)
        animateHide()
        visibilityListener?.onDetailHidden()
    }

    /**
     * Reset scroll.
     */
    fun scrollToStart() {
        binding.textureRecyclerView.layoutManager?.scrollToPosition(0)
    }

    /**
     * Deselect all items.
     */
    fun deselectAll() {
        // Clears selection in place on the stored states. NO_POSITION means no single item is
        // marked as changed.
        viewState?.let { state ->
            val textureStateList = state.viewStateListTexture
            for (textureItemViewState in textureStateList) {
                textureItemViewState.isSelected = false
            }
            adapter.updateItems(
                state.viewStateListTexture,
                RecyclerView.NO_POSITION
            )
        }
    }

    /**
     * Updates view state of the view.
     * @param currentViewState View state when view is closed.
     * @param newViewState View state for next stage.
     * @param view Requested View.
     * @param show Indicates if the view will be shown.
     */
    fun updateViewState(
        currentViewState: BackgroundListItemViewState,
        newViewState: BackgroundListItemViewState,
        view: View?,
        show: Boolean
    ) {
        // Resets the click flag and both states before notifying, so the listener sees the new
        // previousState.
        userSelected = false
        previousState = currentViewState
        currentState = newViewState

        // If model has texture send selected model.
        // If not reset items, user didn't selected any item
        if (currentViewState.backgroundModel is TextureSelection) {
            // The previous model is a texture, so it is sent back to restore that selection in the
            // list. Otherwise the list is cleared and scrolled to the start.
            textureSelectedListener?.invoke(previousState)
        } else {
            deselectAll()
            scrollToStart()
        }

        //Only change visibility if requested by the sender.
        if (!show) {
            // With show false, state is still updated but visibility and focus are left as they
            // are.
            return
        }
        animateShowFrom(view)
        visibilityListener?.onDetailShown()
        // Focus lets the panel receive key events while shown.
        isFocusableInTouchMode = true
        requestFocus()
    }

    /**
     * Animate show with a circular reveal centered on the requested view.
     * @param view Requested view.
     */
    fun animateShowFrom(view: View?) {
        if (view != null) {
            val maxCircularRadius =
                Math.hypot(measuredWidth.toDouble(), measuredHeight.toDouble()).toFloat()
            val opacityPointOfActiveView = view.getScreenPosition()
            val opacityPointOfParentView = getScreenPosition()

            // Centre of the tapped view relative to this view, using integer halves. E.g. view
            // x=100, width 41, parent x=20 gives 100+20-20=100.
            val centerX = opacityPointOfActiveView.x + view.measuredWidth / 2 - opacityPointOfParentView.x
            val centerY = opacityPointOfActiveView.y + view.measuredHeight / 2 - opacityPointOfParentView.y

            revealCenter = Point(centerX, centerY)
            val circularRevealAnimation = ViewAnimationUtils.createCircularReveal(
                this,
                revealCenter?.x ?: 0,
                revealCenter?.y ?: 0,
                0f,
                maxCircularRadius
            ).setDuration(300)

            visible()
            requestLayout()
            circularRevealAnimation.start()
        } else {
            // No reveal centre is recorded here, so a later hide uses the previous centre or
            // (0,0).
            visible()
        }
    }

    /**
     * Set texture view states.
     * @param textureViewState Texture view states.
     */
    fun setTextureViewState(textureViewState: TextureListState) {
        viewState = textureViewState
        adapter.updateItems(
            textureViewState.viewStateListTexture,
            textureViewState.changedPosition
        )
    }

    /**
     * Set configurations for category tabs and texture list.
     * @param categoryViewState Category view state.
     */
    fun setCategoryViewState(categoryViewState: CategoryViewState) {
        // Tabs are rebuilt before the new FilterUiState is set up on them.
        populateCategoryTabs(categoryViewState.category.categoryItemList)

        // Only the newest FilterUiState stays attached; the previous one is detached before it is
        // replaced.
        filterUiState?.detach()
        filterUiState = FilterUiState(
            binding.textureCategoriesTabLayout,
            binding.textureRecyclerView,
            categoryViewState.category.categoryTextureIndexMap
        )
        filterUiState?.setup()
    }

    /**
     * Updates the binding and the texture list for a changed selected texture item.
     * @param selectedTextureItemChangedEvent Selected texture item change event.
     */
    fun onSelectedTextureItemChanged(selectedTextureItemChangedEvent: TextureCategory) {
        this.binding.category = selectedTextureItemChangedEvent
        adapter.updateItemsWithChange(
            selectedTextureItemChangedEvent.currentState.viewStateListTexture,
            selectedTextureItemChangedEvent.previousSelection,
            selectedTextureItemChangedEvent.currentSelection
        )
    }

    /**
     * set notifier of on visibility change for detail view.
     * @param backgroundDetailVisibilityListener notifier.
     */
    fun setBackgroundDetailVisibilityListener(backgroundDetailVisibilityListener: BackgroundDetailVisibilityListener) {
        visibilityListener = backgroundDetailVisibilityListener
    }

    /**
     *
     * set notifier of when an texture selects.
     * @param onTextureSelected notifier.
     */
    fun setOnTextureSelectedListener(onTextureSelected: (BackgroundListItemViewState?) -> (Unit)) {
        this.textureSelectedListener = onTextureSelected
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        height = h.toFloat()
    }
}

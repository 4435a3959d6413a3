/*
 * Bottom bar that combines the action tab strip with the crop and effect slide-up controllers.
 * Selecting or reselecting a tab runs updateControllers before forwarding the Action to
 * actionListener, so the panel toggle happens first. updateControllers keeps the two controllers
 * from being open together: the chosen one toggles, the other slides out, and any other action
 * slides both out. Detail clicks from the controllers go to listeners the owner sets through the
 * setOn… methods.
 */
package com.elvalia.photoeditorlib.main.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.tabs.TabLayout
import com.elvalia.photoeditorlib.main.BottomViewState
import com.elvalia.photoeditorlib.main.action.Action
import com.elvalia.photoeditorlib.main.action.CropDetailAction
import com.elvalia.photoeditorlib.main.action.EffectDetailAction
import com.elvalia.photoeditorlib.R
import com.elvalia.photoeditorlib.databinding.ViewMainBottomBinding
import app.ui.inflateAttached

class MainBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ViewMainBottomBinding =
        inflateAttached(R.layout.view_main_bottom, true)

    /**
     * Set through setOnActionSelected; a later call replaces the earlier listener.
     */
    private var actionListener: ((Action) -> Unit)? = null

    private var cropDetailListener: ((CropDetailAction) -> Unit)? = null
    private var effectDetailListener: ((EffectDetailAction) -> Unit)? = null

    init {
        setupTabListener()

        // These lambdas read the detail listener fields at click time, so a listener set after
        // init still takes effect.
        binding.cropControllerView.onCropControllerChildClicked = { cropDetailListener?.invoke(it) }
        binding.effectControllerView.onEffectControllerChildClicked = { effectDetailListener?.invoke(it) }
    }

    fun setInitialViewState(initialViewState: BottomViewState) {
        binding.viewState = initialViewState
    }

    fun setOnActionSelected(onActionSelected: (Action) -> Unit) {
        actionListener = onActionSelected
    }

    fun setOnCropDetailActionSelected(onCropDetailActionSelected: (CropDetailAction) -> Unit) {
        cropDetailListener = onCropDetailActionSelected
    }

    fun setOnEffectDetailActionSelected(onEffectDetailActionSelected: (EffectDetailAction) -> Unit) {
        effectDetailListener = onEffectDetailActionSelected
    }

    /**
     * Closes whichever controller is open, checking crop first; does nothing when neither is open.
     */
    fun toggleOpenController() {
        if (binding.cropControllerView.isSlidedIn()) {
            binding.cropControllerView.toggleSlide()
        } else if (binding.effectControllerView.isSlidedIn()) {
            binding.effectControllerView.toggleSlide()
        }
    }

    fun isAnyControllerSlidedIn(): Boolean {
        return binding.cropControllerView.isSlidedIn() || binding.effectControllerView.isSlidedIn()
    }

    private fun setupTabListener() {
        binding.tabLayout.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Tabs whose tag is not an Action are ignored.
                    val action = tab?.tag as? Action ?: return
                    updateControllers(action)
                    actionListener?.invoke(action)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                // Reselection repeats the selection path, so tapping the crop or effect tab again
                // toggles its panel closed.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    val action = tab?.tag as? Action ?: return
                    updateControllers(action)
                    actionListener?.invoke(action)
                }
            }
        )
    }

    private fun updateControllers(action: Action) {
        when (action) {
            Action.SHOW_CROP_CONTROLLER -> {
                binding.cropControllerView.toggleSlide()
                // slideOut does nothing if the effect panel is already out.
                binding.effectControllerView.slideOut()
            }

            Action.SHOW_EFFECT_CONTROLLER -> {
                binding.effectControllerView.toggleSlide()
                binding.cropControllerView.slideOut()
            }

            else -> {
                binding.cropControllerView.slideOut()
                binding.effectControllerView.slideOut()
            }
        }
    }
}

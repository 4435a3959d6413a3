/*
 * Wraps an inflated layout in a FrameLayout, reads an optional bottom margin attribute, and passes
 * show, hide, state and click events on to the inner rewardedAndPlusLayout. The view starts
 * hidden. setViewState hides it again whenever premium is not available, so a caller's show() only
 * lasts until the next state arrives.
 */
package com.elvalia.rewardedandplusuilib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import rewardedandplusuilib.R
import databinding.RewardedAndPlusBinding

class RewardedAndPlusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated with attachToRoot false, so the binding wraps the layout's own root,
     * and is then added to this frame by hand.
     */
    private val binding = RewardedAndPlusBinding(
        null, LayoutInflater.from(context).inflate(R.layout.view_rewarded_and_plus, this, false).also { addView(it) }
    )

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RewardedAndPlusView)
        var bottomExtraMargin = 0
        try {
            bottomExtraMargin = typedArray.getDimensionPixelSize(
                R.styleable.RewardedAndPlusView_bottom_extra_margin,
                0
            )
        } catch (e: Exception) {
            //ignore
        } finally {
            // The TypedArray is recycled in finally even if reading fails, and a failed read
            // leaves the margin at 0.
            typedArray.recycle()
        }
        binding.rewardedAndPlusLayout.setBottomExtraMargin(bottomExtraMargin)

        //initialization
        hide()

        // The lambda reads the property only at click time, so a handler assigned after
        // construction is still used.
        binding.rewardedAndPlusLayout.setOnProHolderClicked {
            onProHolderClicked?.invoke()
        }

        binding.rewardedAndPlusLayout.setOnRewardedHolderClicked {
            onRewardedHolderClicked?.invoke()
        }
    }


    /**
     * These initializers run after the init block above, which is harmless because the listeners
     * only read them later, on click.
     */
    var onRewardedHolderClicked: (() -> Unit)? = null
    var onProHolderClicked: (() -> Unit)? = null

    /**
     * hide the view
     */
    fun hide() {
        binding.rewardedAndPlusLayout.hide()
        // INVISIBLE keeps the view's space in the layout, so hiding it does not shift neighbouring
        // views.
        visibility = View.INVISIBLE
    }

    /**
     * Show the view
     */
    fun show() {
        visibility = View.VISIBLE
        binding.rewardedAndPlusLayout.show()
    }

    /**
     * Draws attention to the offers when a locked item blocks saving.
     */
    fun highlight() {
        show()
        // The view fades to 40% opacity over 150 ms, then back to full over another 150 ms, for a
        // 300 ms pulse.
        animate().alpha(0.4f).setDuration(150L).withEndAction {
            animate().alpha(1f).setDuration(150L).start()
        }.start()
    }

    fun setViewState(rewardedAndPlusViewState: RewardedAndPlusViewState) {
        // The state reaches the inner layout first, even when the whole view is hidden right
        // after.
        binding.rewardedAndPlusLayout.setViewState(rewardedAndPlusViewState)

        //hide the view when the premium option is not available.
        if (!rewardedAndPlusViewState.isPremiumAvailable(context)) {
            hide()
        }
    }
}

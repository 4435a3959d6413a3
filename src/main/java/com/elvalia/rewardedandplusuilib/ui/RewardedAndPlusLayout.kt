/*
 * Offers two tappable holders whose taps go to callbacks registered separately, fills the pro item
 * count and pro holder visibility from a view state, and can raise its bottom padding. Click
 * listeners are attached in onFinishInflate and read the callback fields only at tap time. A
 * callback set before or after inflation is therefore used, and a tap with no callback set does
 * nothing.
 */
package com.elvalia.rewardedandplusuilib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import rewardedandplusuilib.R

/**
 * The two offers shown for a selected premium item: watch an ad (rewarded holder) or go pro (pro
 * holder, with the count of pro items).
 */
class RewardedAndPlusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onProHolderClicked: (() -> Unit)? = null
    private var onRewardedHolderClicked: (() -> Unit)? = null
    private var basePaddingBottom: Int? = null

    private val proHolder: View
        get() = findViewById(R.id.proHolder)

    private val rewardedHolder: View
        get() = findViewById(R.id.rewardedHolder)

    override fun onFinishInflate() {
        super.onFinishInflate()
        proHolder.setOnClickListener { onProHolderClicked?.invoke() }
        rewardedHolder.setOnClickListener { onRewardedHolderClicked?.invoke() }
    }

    fun setOnProHolderClicked(listener: () -> Unit) {
        onProHolderClicked = listener
    }

    fun setOnRewardedHolderClicked(listener: () -> Unit) {
        onRewardedHolderClicked = listener
    }

    fun setBottomExtraMargin(bottomExtraMargin: Int) {
        // The first call stores the current bottom padding as the base, so later calls replace the
        // extra rather than add to it: base 16 with extras 40 then 10 gives 56, then 26.
        val base = basePaddingBottom ?: paddingBottom.also { basePaddingBottom = it }
        setPadding(paddingLeft, paddingTop, paddingRight, base + bottomExtraMargin)
    }

    fun setViewState(viewState: RewardedAndPlusViewState) {
        findViewById<TextView>(R.id.textViewProItemCount).text = viewState.getProItemText(context)
        proHolder.visibility = viewState.getProVisibility()
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}

/*
 * setState stores the state, fills label, colour, icon and background, then shows the view. The
 * click handler reads the stored state when tapped, so it passes null before the first setState
 * and the latest state after. attachTo toggles only the label, never the whole view.
 */
package com.elvalia.homepagelib.template.internal.ui.floatingaction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import app.ui.show
import homepage.binding.ViewHomePageFloatingActionBinding
import mediaload.TextSource

/**
 * The floating "create" button of the template page. It stays hidden until a state arrives, and
 * folds to its icon while the attached list scrolls down.
 */
class FloatingActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * attachToParent is true, so the inflated views become children of this FrameLayout.
     */
    private val binding = ViewHomePageFloatingActionBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private var state: FloatingActionState? = null

    init {
        hide()
    }

    fun setState(state: FloatingActionState) {
        this.state = state

        // A resource text goes through setText(int), which resolves a string id; a plain text is
        // set as given.
        when (val text = state.textState) {
            is TextSource.ResourceText -> binding.actionTextView.setText(text.textRes)
            is TextSource.PlainText -> binding.actionTextView.text = text.text
        }
        // textColor is a colour resource id resolved through ContextCompat; a raw ARGB int here
        // would throw Resources.NotFoundException.
        binding.actionTextView.setTextColor(ContextCompat.getColor(context, state.textColor))
        binding.iconImageView.setImageResource(state.icon)
        binding.contentLayout.setBackgroundResource(state.backgroundRes)
        show()
    }

    /**
     * Replaces any earlier listener on contentLayout.
     */
    fun setOnClickListener(clickListener: (FloatingActionState?) -> Unit) {
        binding.contentLayout.setOnClickListener {
            clickListener(state)
        }
    }

    /**
     * Each call adds one more scroll listener, so call it once per list.
     */
    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 means scrolling toward later content; dy == 0 leaves the label as it is.
                if (dy > 0) {
                    binding.actionTextView.hide()
                } else if (dy < 0) {
                    binding.actionTextView.show()
                }
            }
        })
    }
}

/*
 * Displays a TopBarState in an inflated top bar layout and forwards clicks on its badge and icons.
 * render stores the state, then applies the background and the title's size, color and text. After
 * that it applies the badge, the primary icon and the secondary icon, hiding each of those three
 * views whose value is null. The click listeners read the stored state when the click happens, so
 * they pass the values from the last render, or null before any render.
 */
package com.elvalia.homepagelib.template.internal.ui.topbar

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.ui.hide
import app.ui.show
import com.elvalia.homepagelib.HomepageDimenIds
import com.elvalia.homepagelib.template.internal.utils.extensions.loadInto
import homepage.binding.ViewHomePageTopbarBinding
import mediaload.TextSource

class TopBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    var state: TopBarState? = null

    internal val binding = ViewHomePageTopbarBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    fun render(state: TopBarState) {
        this.state = state

        // Colors, sizes and backgrounds in the state are resource ids, and they are resolved here
        // against the view's context.
        binding.contentLayout.setBackgroundColor(
            ContextCompat.getColor(context, state.backgroundColor)
        )

        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        binding.titleTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            binding.root.context.resources.getDimension(
                state.text.textSize
            )
        )

        binding.titleTextView.setTextColor(
            ContextCompat.getColor(
                context,
                state.text.textColor
            )
        )

        // Resource text is set by its id and looked up from resources. Plain text, including the
        // loader's empty fallback, is set as it is.
        when (val topBarText = state.text.text) {
            is TextSource.ResourceText -> {
                binding.titleTextView.setText(
                    topBarText.textRes
                )
            }
            is TextSource.PlainText -> {
                binding.titleTextView.text = topBarText.text
            }
        }

        // A null visibility counts as false, so a badge whose visibility is unset stays GONE. A
        // null badge hides the whole badge layout.
        state.badge?.let { badge ->
            binding.layoutButtonBadge.visibility =
                if (badge.visibility ?: false) View.VISIBLE else View.GONE

            binding.buttonBadgeText.setText(
                badge.textRes
            )

            // Only the left drawable is set, and each 0 leaves the top, right and bottom slots
            // empty.
            binding.buttonBadgeText.setCompoundDrawablesWithIntrinsicBounds(
                badge.icon,
                0,
                0,
                0
            )

            binding.buttonBadgeText.setTextColor(
                ContextCompat.getColor(
                    context,
                    badge.textColor
                )
            )

            binding.buttonBadgeText.compoundDrawablePadding =
                context.resources.getDimensionPixelSize(
                    HomepageDimenIds.hpt_top_bar_badge_drawable_padding
                )

            binding.buttonBadgeText.setBackgroundResource(
                badge.textBackground
            )
        } ?: binding.layoutButtonBadge.hide()

        state.icon?.let { icon ->
            binding.buttonIcon.show()

            // With MULTIPLY, the icon's colors are multiplied by the tint, so white areas take the
            // tint color and transparent areas stay transparent.
            binding.buttonIcon.setColorFilter(
                ContextCompat.getColor(
                    context,
                    icon.iconTint
                ),
                PorterDuff.Mode.MULTIPLY
            )

            icon.icon.loadInto(
                imageView = binding.buttonIcon
            )
        } ?: binding.buttonIcon.hide()

        state.secondaryIcon?.let { icon ->
            binding.buttonSecondaryIcon.show()

            icon.icon.loadInto(
                imageView = binding.buttonSecondaryIcon
            )

            binding
                .buttonSecondaryIcon
                .setColorFilter(
                    ContextCompat.getColor(
                        context,
                        icon.iconTint
                    ),
                    PorterDuff.Mode.MULTIPLY
                )
        } ?: binding.buttonSecondaryIcon.hide()
    }

    //region Click Listeners
    fun setOnBadgeClickListener(clickListener: (TopBarState.Badge?) -> Unit) {
        // Each call replaces any listener set before on this view. The listener does not need to
        // be set again after a render, because it reads state on every click.
        binding.layoutButtonBadge.setOnClickListener {
            clickListener(
                state?.badge
            )
        }
    }

    fun setOnIconClickListener(clickListener: (TopBarState.Icon?) -> Unit) {
        binding.buttonIcon.setOnClickListener {
            clickListener(
                state?.icon
            )
        }
    }

    fun setOnSecondaryIconClickListener(clickListener: (TopBarState.Icon?) -> Unit) {
        binding.buttonSecondaryIcon.setOnClickListener {
            clickListener(
                state?.secondaryIcon
            )
        }
    }
}
//endregion

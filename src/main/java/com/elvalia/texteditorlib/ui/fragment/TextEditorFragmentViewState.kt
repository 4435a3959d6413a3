package com.elvalia.texteditorlib.ui.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import ads.AdHelper
import app.core.AppVersionProvider
import com.elvalia.texteditorlib.R

/**
 * ViewState for text editor fragment to centralize UI logic
 * based on pro status and rewarded ad watched status
 */
data class TextEditorFragmentViewState(
    val isTextStylePro: Boolean,
    val isRewardedAdWatched: Boolean
) {

    companion object {

        fun createInitial(): TextEditorFragmentViewState {
            return TextEditorFragmentViewState(
                isTextStylePro = false,
                isRewardedAdWatched = false
            )
        }
    }

    /**
     * Gets the background drawable for the current state
     */
    fun getBackgroundDrawable(
        context: Context
    ): Drawable? {
        // Every getter checks in the same order: a watched ad unlocks first, then a debug build.
        // The pro look applies only after both checks fail, so reordering the branches changes
        // which state wins.
        return when {
            isRewardedAdWatched -> {
                ContextCompat.getDrawable(context, R.drawable.bg_apply_lib)
            }

            AppVersionProvider.isDebugVersion(context) -> {
                ContextCompat.getDrawable(context, R.drawable.bg_apply_lib)
            }

            // Reached only in non-debug builds where no rewarded ad has been watched.
            isTextStylePro -> {
                ContextCompat.getDrawable(context, R.drawable.bg_pro_lib)
            }

            else -> {
                ContextCompat.getDrawable(context, R.drawable.bg_apply_lib)
            }
        }
    }

    /**
     * Gets the icon resource for the current state
     */
    fun getIconRes(
        context: Context
    ): Int {
        return when {
            isRewardedAdWatched -> {
                R.drawable.ic_check_lib
            }

            AppVersionProvider.isDebugVersion(context) -> {
                R.drawable.ic_check_lib
            }

            isTextStylePro -> {
                R.drawable.ic_crown_premium_lib
            }

            else -> {
                R.drawable.ic_check_lib
            }
        }
    }

    /**
     * Gets the button text for the current state
     */
    fun getButtonText(
        context: Context
    ): String {
        return when {
            isRewardedAdWatched -> {
                context.getString(R.string.apply)
            }

            AppVersionProvider.isDebugVersion(context) -> {
                context.getString(R.string.apply)
            }

            // A fixed label, not a localized string resource.
            isTextStylePro -> {
                "PRO"
            }

            else -> {
                context.getString(R.string.apply)
            }
        }
    }

    /**
     * Visible only while a pro style is used and no ad has been watched
     */
    fun getVisibility(
        context: Context
    ): Int {
        // Debug builds hide it too, matching the other getters.
        return when {
            isRewardedAdWatched -> View.GONE
            AppVersionProvider.isDebugVersion(context) -> View.GONE
            isTextStylePro -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * Determines if an ad should be shown
     */
    fun shouldShowAd(
        context: Context
    ): Boolean {
        // isTextStylePro is not checked here, so this can be true for free styles. AdHelper has
        // the final say.
        return !AppVersionProvider.isDebugVersion(context) &&
            !isRewardedAdWatched && AdHelper.shouldShowAds()
    }
}

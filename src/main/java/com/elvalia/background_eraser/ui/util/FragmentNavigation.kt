/*
 * Swaps screens inside the containerFragment view, tagging known fragment classes with fixed
 * strings. replaceFragment clears current fragments before showing the new one. addFragmentToStack
 * can keep the previous one with a back-stack entry, which popBackStackSafely undoes while
 * swallowing any exception.
 */
package com.elvalia.background_eraser.ui.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import com.elvalia.background_eraser.R
import com.elvalia.background_eraser.ui.galdatia.PhotoMixerBlurFragment
import com.elvalia.background_eraser.ui.galdatia.PhotoMixerFragment
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagesharelib.ImageShareFragment
import com.elvalia.maskeditlib.ui.MaskEditFragment
import com.elvalia.segmentationuilib.SegmentationMainFragment
import aspectratio.viewmodel.CropFragment

/**
 * Any class not listed gets null, so such fragments are added without a tag.
 */
fun getFragmentTag(clazz: Class<out Fragment>): String? = when (clazz) {
    ImageShareFragment::class.java -> "SHARE_TAG"
    ImageFilterFragment::class.java -> "FILTER_TAG"
    SegmentationMainFragment::class.java -> "BG_TAG"
    PhotoMixerFragment::class.java -> "MIXER_TAG"
    PhotoMixerBlurFragment::class.java -> "MIXER_BLUR_TAG"
    MaskEditFragment::class.java -> "MIXER_MASK_TAG"
    CropFragment::class.java -> "MIXER_CROP_TAG"
    else -> null
}

fun FragmentManager.replaceFragment(frg: Fragment) {
    // Failures while clearing are swallowed, so the final replace still runs.
    runCatching {
        fragments.forEach {
            commit { remove(it) }
            // Pops one back-stack entry synchronously for each fragment removed.
            popBackStackImmediate()
        }
    }
    commit {
        replace(R.id.containerFragment, frg, getFragmentTag(frg::class.java))
    }
}

fun FragmentManager.addFragmentToStack(frg: Fragment) {
    val tag = getFragmentTag(frg::class.java)
    val lastFrg = fragments.lastOrNull()
    val lastFgTag = lastFrg?.tag

    commit {
        replace(R.id.containerFragment, frg, tag)
        // A back-stack entry is recorded only when the previous fragment had a tag. An untagged
        // previous fragment is replaced with no entry to return to.
        if (lastFrg != null && lastFgTag != null) {
            hide(lastFrg)
            addToBackStack(tag)
        }
    }
}

/**
 * Ignores any exception from the immediate pop, such as IllegalStateException after state is
 * saved, and discards its boolean result.
 */
fun FragmentManager.popBackStackSafely() {
    runCatching {
        popBackStackImmediate()
    }
}

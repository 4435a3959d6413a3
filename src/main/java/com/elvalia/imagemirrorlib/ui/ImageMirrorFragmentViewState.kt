package com.elvalia.imagemirrorlib.ui

import android.view.View
import mirrorlist.MirrorListItem

/**
 * View state for Image Mirror fragment
 *
 * @param selectedMirror currently active mirror
 */
class ImageMirrorFragmentViewState(val selectedMirror: MirrorListItem) {

    //region Visibility Properties

    /**
     * Determines pro lock visibility
     */
    val proLockVisibility: Int
        get() = if (selectedMirror.mirrorItem.isPro.not()) View.VISIBLE else View.GONE

    /**
     * Determines pro badge visibility
     */
    val proBadgeVisibility: Int
        get() = if (selectedMirror.mirrorItem.isPro) View.VISIBLE else View.GONE

    //endregion

    //region Equality

    override fun equals(other: Any?): Boolean {
        // Equality and `hashCode` depend only on `selectedMirror`, so states built for the same
        // item compare equal.
        if (this === other) return true
        if (other !is ImageMirrorFragmentViewState) return false
        if (selectedMirror != other.selectedMirror) return false
        return true
    }

    override fun hashCode(): Int {
        return selectedMirror.hashCode()
    }

    override fun toString(): String =
        "ImageMirrorFragmentViewState(selectedMirror=$selectedMirror)"

    //endregion
}

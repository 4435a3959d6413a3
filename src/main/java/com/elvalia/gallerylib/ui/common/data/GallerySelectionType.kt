/*
 * Describes how a gallery picker selects media: either one item, with toolbar and layout-order
 * options, or a bounded multi-selection with optional preselected URIs. Each subtype writes and
 * reads its own fields in a fixed order, so the two sides of the parcel must stay in step. The
 * shared getters give callers uniform limits without checking the subtype.
 */
package com.elvalia.gallerylib.ui.common.data

import android.os.Parcel
import android.os.Parcelable

sealed class GallerySelectionType : Parcelable {
    data class Single(val hasToolbar: Boolean = true, val layoutOrder: LayoutOrder = LayoutOrder.ACTIONS_FIRST) : GallerySelectionType() {
        override fun describeContents() = 0

        /**
         * Fields are written in the same order that createFromParcel reads them. The boolean is
         * stored as 1 or 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (hasToolbar) 1 else 0)
            dest.writeString(layoutOrder.name)
        }

        companion object CREATOR : Parcelable.Creator<Single> {
            override fun createFromParcel(parcel: Parcel): Single {
                // The enum is restored by name. valueOf throws if the stored string matches no
                // LayoutOrder constant.
                return Single(parcel.readInt() != 0, LayoutOrder.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<Single?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Multiple(
        val minCount: Int,
        val maxCount: Int,
        val preselectedUris: List<MediaUriData> = emptyList(),
        val allowDuplicatedSelection: Boolean = true
    ) : GallerySelectionType() {
        companion object CREATOR : Parcelable.Creator<Multiple> {
            override fun createFromParcel(parcel: Parcel): Multiple {
                val minCount = parcel.readInt()
                val maxCount = parcel.readInt()
                val preselectedUrisCount = parcel.readInt()
                // Each MediaUriData reads its bytes from the same parcel in sequence, using the
                // count written before the list.
                val preselectedUris = List(preselectedUrisCount) {
                    MediaUriData.CREATOR.createFromParcel(parcel)
                }
                val allowDuplicatedSelection = parcel.readInt() != 0
                return Multiple(minCount, maxCount, preselectedUris, allowDuplicatedSelection)
            }

            override fun newArray(size: Int): Array<Multiple?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The order is minCount, maxCount, list size, each URI, then the flag. Any change here
         * must be mirrored in createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(minCount)
            dest.writeInt(maxCount)
            dest.writeInt(preselectedUris.size)
            preselectedUris.forEach {
                it.writeToParcel(dest, flags)
            }
            dest.writeInt(if (allowDuplicatedSelection) 1 else 0)
        }
    }

    /**
     * Only a multi-selection can allow duplicates. Single always reports false.
     */
    val isDuplicateSelectionAllowed: Boolean
        get() = when (this) {
            is Multiple -> allowDuplicatedSelection
            else -> false
        }

    /**
     * Single counts as exactly one item for both limits. Multiple returns its maxCount unchanged.
     */
    val maxSelectionCount: Int
        get() = when (this) {
            is Multiple -> maxCount
            is Single -> 1
        }

    val minSelectionCount: Int
        get() = when (this) {
            is Multiple -> minCount
            is Single -> 1
        }

    val isMultiple: Boolean
        get() = this is Multiple
}

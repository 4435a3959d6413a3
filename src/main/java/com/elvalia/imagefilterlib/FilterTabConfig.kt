/*
 * Holds which filter tabs are enabled and carries that list across a Parcel. writeToParcel writes
 * the count followed by each tab's enum name. The creator reads them back in the same order to
 * rebuild the list, keeping duplicates and order as written.
 */
package com.elvalia.imagefilterlib

import android.os.Parcel
import android.os.Parcelable

data class FilterTabConfig(
    val enabledFilterTabs: List<FilterTab> = listOf(
        FilterTab.FILTER,
        FilterTab.GLITCH,
        FilterTab.OVERLAY,
        FilterTab.ADJUST
    )
) : Parcelable {

    companion object {

        /**
         * Produces the same list as the default constructor argument.
         */
        fun createDefault(): FilterTabConfig = FilterTabConfig(
            listOf(
                FilterTab.FILTER,
                FilterTab.GLITCH,
                FilterTab.OVERLAY,
                FilterTab.ADJUST
            )
        )

        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FilterTabConfig> = FilterTabParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: [FILTER, ADJUST] writes 2, then "FILTER", then "ADJUST".
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(enabledFilterTabs.size)
        enabledFilterTabs.forEach {
            dest.writeString(it.name)
        }
    }

    class FilterTabParcelCreator : Parcelable.Creator<FilterTabConfig> {
        override fun createFromParcel(parcel: Parcel): FilterTabConfig {
            val size = parcel.readInt()
            val enabledFilterTabs = ArrayList<FilterTab>(size)

            for (i in 0 until size) {
                // valueOf throws for a name not declared in FilterTab, and a null string fails the
                // non-null assertion.
                enabledFilterTabs.add(FilterTab.valueOf(parcel.readString()!!))
            }

            return FilterTabConfig(
                enabledFilterTabs = enabledFilterTabs
            )
        }

        override fun newArray(size: Int): Array<FilterTabConfig?> {
            return arrayOfNulls(size)
        }
    }
}

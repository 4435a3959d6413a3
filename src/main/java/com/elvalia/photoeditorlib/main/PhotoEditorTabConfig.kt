/*
 * Holds the ordered list of editor actions shown as tabs and makes it Parcelable by writing each
 * Action's enum name. writeToParcel writes a count followed by that many names, and Creator reads
 * back the same count and names in the same order, so the two must change together. createDefault
 * supplies thirteen actions, from crop first to adjust last.
 */
package com.elvalia.photoeditorlib.main

import android.os.Parcel
import android.os.Parcelable
import com.elvalia.photoeditorlib.main.action.Action
import java.util.ArrayList

data class PhotoEditorTabConfig(
    val tabs: List<Action>
) : Parcelable {

    /**
     * Layout: one Int with the count, then one String per action; for example three tabs write 3
     * followed by three names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(tabs.size)
        tabs.forEach { action ->
            dest.writeString(action.name)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PhotoEditorTabConfig> {
        override fun createFromParcel(parcel: Parcel): PhotoEditorTabConfig {
            val tabsSize = parcel.readInt()
            val tabs = ArrayList<Action>(tabsSize)

            for (i in 0 until tabsSize) {
                val actionName = parcel.readString()
                // valueOf throws IllegalArgumentException when a name matches no Action constant,
                // and the !! throws if a null string is read.
                val action = Action.valueOf(actionName!!)
                tabs.add(action)
            }
            return PhotoEditorTabConfig(tabs)
        }

        override fun newArray(size: Int): Array<PhotoEditorTabConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PhotoEditorTabConfig> = Creator()

        fun createDefault(): PhotoEditorTabConfig {
            val tabs = listOf(
                Action.SHOW_CROP_CONTROLLER,
                Action.FIT,
                Action.FILTER,
                Action.BACKGROUND,
                Action.SPIRAL,
                Action.DRIP,
                Action.STICKER,
                Action.TEXT,
                Action.SKETCH,
                Action.PORTRAIT,
                Action.LIGHT_FX,
                Action.SHOW_EFFECT_CONTROLLER,
                Action.ADJUST
            )
            return PhotoEditorTabConfig(tabs)
        }
    }
}

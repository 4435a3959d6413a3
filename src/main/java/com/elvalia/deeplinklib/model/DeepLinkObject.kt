/*
 * Carries a parsed deep link between components as a Parcelable. writeToParcel stores the type's
 * name, then the map's size, then each key and its value in turn. CREATOR reads these back in the
 * same order to rebuild an equal object.
 */
package com.elvalia.deeplinklib.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A parsed deep link: its type from the first path segment and its query parameters.
 */
data class DeepLinkObject(
    val deepLinkType: DeepLinkType,
    val paramsMap: HashMap<String?, String?>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deepLinkType.name)
        parcel.writeInt(paramsMap.size)
        for ((key, value) in paramsMap) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DeepLinkObject> {
        override fun createFromParcel(parcel: Parcel): DeepLinkObject {
            // valueOf throws for a name that is not a DeepLinkType constant, and !! throws on a
            // null name.
            val deepLinkType = DeepLinkType.valueOf(parcel.readString()!!)
            val paramsMap: HashMap<String?, String?> = hashMapOf()
            repeat(parcel.readInt()) {
                // Kotlin evaluates the index before the assigned value, so the key is read first,
                // matching the write order.
                paramsMap[parcel.readString()] = parcel.readString()
            }
            return DeepLinkObject(deepLinkType, paramsMap)
        }

        override fun newArray(size: Int): Array<DeepLinkObject?> {
            return arrayOfNulls(size)
        }
    }
}

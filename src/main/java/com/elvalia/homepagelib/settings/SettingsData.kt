/*
 * Holds the home-page settings as a value that kotlinx.serialization can store and that can be
 * passed in an Android Parcel. writeToParcel and createFromParcel must use the same field order:
 * the two enum names, then the switch flag as an int.
 */
package com.elvalia.homepagelib.settings

import android.os.Parcel
import android.os.Parcelable
import com.elvalia.homepagelib.HomePageType
import kotlinx.serialization.Serializable

@Serializable
data class SettingsData(
    val defaultHomePageType: HomePageType = HomePageType.OLD,
    val selectedHomePageType: HomePageType = HomePageType.OLD,
    val isHomePageSwitchable: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, parcelFlags: Int) {
        parcel.writeString(defaultHomePageType.name)
        parcel.writeString(selectedHomePageType.name)

        // Booleans are written as 1 or 0, and createFromParcel treats any non-zero value as true.
        parcel.writeInt(if (isHomePageSwitchable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SettingsData> = object : Parcelable.Creator<SettingsData> {
            override fun createFromParcel(parcel: Parcel): SettingsData {
                // A null string fails at !!, and a name that is not a HomePageType constant makes
                // valueOf throw.
                return SettingsData(
                    HomePageType.valueOf(parcel.readString()!!),
                    HomePageType.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<SettingsData?> {
                return arrayOfNulls(size)
            }
        }
    }
}

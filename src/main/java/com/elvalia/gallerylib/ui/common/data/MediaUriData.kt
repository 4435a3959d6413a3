package com.elvalia.gallerylib.ui.common.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * A picked media item: its content Uri and its MediaStore id, null for camera or native picks.
 */
data class MediaUriData(val uri: Uri, val id: Long?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeValue(id)
    }

    companion object CREATOR : Parcelable.Creator<MediaUriData> {
        override fun createFromParcel(parcel: Parcel): MediaUriData {
            val uri = parcel.readParcelable<Uri>(Uri::class.java.classLoader)!!
            val id = parcel.readValue(Long::class.java.classLoader) as Long?
            return MediaUriData(uri, id)
        }

        override fun newArray(size: Int): Array<MediaUriData?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Four cartoon deep-link kinds as singleton objects that @Parcelize lets travel in a Parcel or
 * Bundle.
 */
package com.elvalia.deeplinklib.model.cartoon

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class DeepLinkCartoonType : Parcelable {

    @Parcelize
    object Default : DeepLinkCartoonType()

    @Parcelize
    object Animal : DeepLinkCartoonType()

    @Parcelize
    object ProfilePicture : DeepLinkCartoonType()

    @Parcelize
    object Caricature : DeepLinkCartoonType()
}

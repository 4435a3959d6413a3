/*
 * Parcelable results the home page container hands back: a deep link result or a media Uri, either
 * of which may be null.
 */
package com.elvalia.homepagelib.container

import android.net.Uri
import android.os.Parcelable
import com.elvalia.deeplinklib.model.DeepLinkResult
import kotlinx.parcelize.Parcelize

sealed class HomePageContainerFragmentResult : Parcelable {

    @Parcelize
    data class DeepLink(val deepLinkResult: DeepLinkResult?) : HomePageContainerFragmentResult()

    @Parcelize
    data class Media(val uri: Uri?) : HomePageContainerFragmentResult()
}

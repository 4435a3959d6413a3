/*
 * Parcelable results the template page returns: a deep link string or a media Uri, neither
 * nullable.
 */
package com.elvalia.homepagelib.template

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class HomePageTemplateFragmentResult : Parcelable {

    @Parcelize
    data class DeepLink(val deepLink: String) : HomePageTemplateFragmentResult()

    @Parcelize
    data class Media(val uri: Uri) : HomePageTemplateFragmentResult()
}

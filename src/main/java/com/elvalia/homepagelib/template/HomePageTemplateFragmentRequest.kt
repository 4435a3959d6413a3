package com.elvalia.homepagelib.template

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * templateId is the name of the template asset the page is built from.
 */
@Parcelize
data class HomePageTemplateFragmentRequest(
    val requestKey: String,
    val templateId: String
) : Parcelable

/*
 * Parcelable request that names one font by its id.
 */
package com.elvalia.fontslib.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FontDetailRequest(
    val fontId: String
) : Parcelable

package com.elvalia.stickerlibdata.data.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Names one collection of a category: its id, the folder of its JSON on the server, whether it is
 * new, and the countries it is limited to (none: everywhere).
 */
@Parcelize
data class CollectionMetadata(
    val collectionId: Int,
    val collectionFolderName: String,
    val isNew: Boolean = false,
    val exclusiveCountryCodes: List<String>? = null
) : Parcelable

package com.elvalia.photoeditorlib.main

import android.os.Parcelable
import com.elvalia.deeplinklib.model.DeepLinkResult
import kotlinx.parcelize.Parcelize

/**
 * What the editor opens with: the photo's file, the largest side it is loaded at, the tool a deep
 * link asks for (opened as soon as the photo is shown) and the tabs of the bottom bar.
 */
@Parcelize
data class PhotoEditorFragmentBundle(
    val filePath: String,
    val maxBitmapSize: Int,
    val deepLinkResult: DeepLinkResult?,
    val tabConfig: PhotoEditorTabConfig
) : Parcelable

package com.elvalia.doubleexposurelib.japper

/**
 * One mask photo of the catalogue; downloadUrl is an asset path for asset items and a file url for
 * remote ones.
 */
data class MaskItem(
    val maskId: String,
    val downloadUrl: String?,
    val isPro: Boolean?
)

package com.elvalia.gallerylib.data.controller

/**
 * One page of a folder; a null folder name reads every folder.
 */
data class GalleryRequest(
    val page: Int,
    val mediaPageSize: Int,
    val folderName: String?
)

/*
 * What the gallery loads: a media type, optional face filtering and the names of folders to leave
 * out.
 */
package com.elvalia.gallerylib.data.controller

import com.elvalia.gallerylib.data.common.model.FaceDetectionConfig
import com.elvalia.gallerylib.data.common.model.GalleryMediaType

data class GalleryControllerConfig(
    val mediaType: GalleryMediaType,
    val faceDetection: FaceDetectionConfig?,
    val excludedFolderList: List<String>
)

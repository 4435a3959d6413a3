package com.elvalia.gallerylib.data.common.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Asks the gallery to show only photos with detected faces. No detector is built in, so with this
 * set no photo carries faces and the grid stays empty.
 */
@Parcelize
class FaceDetectionConfig : Parcelable

/*
 * The background, filter, adjustment and effect ids, with the blur progress and path type.
 */
package model

import com.elvalia.auto_blur_lib.data.PathType

class SaveParams(
    val backgroundId: String,
    val filterId: String?,
    val adjustmentId: String?,
    val effectId: String?,
    val blurProgress: String,
    val pathType: PathType
)

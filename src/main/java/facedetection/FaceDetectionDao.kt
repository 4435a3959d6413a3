package facedetection

import androidx.room.Dao

/**
 * The face detection store. Its generated implementation holds only the insert adapter, and no
 * detector writes to it.
 */
@Dao
interface FaceDetectionDao

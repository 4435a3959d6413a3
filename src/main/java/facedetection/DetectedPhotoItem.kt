package facedetection

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "detected_photos")
data class DetectedPhotoItem(
    @PrimaryKey
    @ColumnInfo(name = "photo_path")
    val photoPath: String,
    @ColumnInfo(name = "image_id")
    val imageId: Long,
    @ColumnInfo(name = "face_count")
    val faceCount: Long,
    @ColumnInfo(name = "is_face_small")
    val isFaceSmall: Boolean
)

/*
 * Writes detected-photo rows into the detected_photos table through a prepared insert statement.
 * The insert adapter, built once in init, supplies the SQL and binds the four fields of each
 * entity in column order.
 */
package com.elvalia.gallerylib.data.datasource.facedetection.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteStatement
import facedetection.DetectedPhotoItem
import facedetection.FaceDetectionDao
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FaceDetectionDaoImpl(
  __db: RoomDatabase,
) : FaceDetectionDao {
  private val __db: RoomDatabase

  private val __insertionAdapterOfDetectedPhotoItem: EntityInsertAdapter<DetectedPhotoItem>
  init {
    this.__db = __db
    this.__insertionAdapterOfDetectedPhotoItem = object : EntityInsertAdapter<DetectedPhotoItem>() {
      // A row whose photo_path primary key already exists is replaced, so saving the same path
      // twice keeps only the latest values.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `detected_photos` (`photo_path`,`image_id`,`face_count`,`is_face_small`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DetectedPhotoItem) {
        statement.bindText(1, entity.photoPath)
        statement.bindLong(2, entity.imageId)
        statement.bindLong(3, entity.faceCount)
        // The table stores the boolean as an integer: true binds 1, false binds 0.
        val _tmp: Int = if (entity.isFaceSmall) 1 else 0
        statement.bindLong(4, _tmp.toLong())
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no type converters are registered for this DAO.
     */
    public fun getRequiredTypeConverters(): List<KClass<*>> = emptyList()
  }
}

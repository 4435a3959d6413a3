/*
 * Declares the Room database that holds detected-photo items at schema version 1 and hands out one
 * shared instance per process.
 */
package com.elvalia.gallerylib.data.datasource.facedetection.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import facedetection.DetectedPhotoItem
import facedetection.FaceDetectionDao

@Database(
    entities = [
        DetectedPhotoItem::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class FaceDetectionDatabase : RoomDatabase() {
    abstract fun faceDetectionDao(): FaceDetectionDao

    companion object {
        @Volatile
        private var INSTANCE: FaceDetectionDatabase? = null

        /**
         * Every call takes the companion's lock, so two threads racing on first use cannot build
         * two databases; later calls return the stored instance. The application context is passed
         * so the database does not keep a shorter-lived context alive.
         */
        fun getDatabase(context: Context): FaceDetectionDatabase = synchronized(lock = this) {
            INSTANCE ?: run {
                val db = Room.databaseBuilder(
                    context.applicationContext,
                    FaceDetectionDatabase::class.java,
                    "gallery_lib_face_detection.db",
                )
                    .build()
                INSTANCE = db
                db
            }
        }
    }
}

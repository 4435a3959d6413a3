/*
 * Rows live in an in-memory SQLite database created along with the provider. insert returns the
 * content Uri with the new row id appended, and openFile maps that id back to media_<id> under the
 * cache directory.
 */
package com.elvalia.gallerylib.ui

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Stands for the device's MediaStore provider, which Robolectric lacks: one images table that
 * honours the selection, sort and page window; a row's file is media_<id> in the cache.
 */
class MediaStoreProvider : ContentProvider() {
    /**
     * SQLiteDatabase.create(null) gives an in-memory database, so rows last only as long as this
     * provider instance.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER)")
    }

    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("images", null, values))
    /**
     * Reads the standard ContentResolver query-arg keys for selection, arguments and sort order. A
     * limit above zero becomes SQLite's "offset,limit" string, so limit 20 at offset 40 gives
     * "40,20". A missing or zero limit reads as 0 and returns every row.
     */
    override fun query(uri: Uri, projection: Array<String>?, args: Bundle?, signal: CancellationSignal?) = db.query(
        "images", projection, args?.getString("android:query-arg-sql-selection"), args?.getStringArray("android:query-arg-sql-selection-args"),
        null, null, args?.getString("android:query-arg-sql-sort-order"),
        args?.getInt("android:query-arg-limit")?.takeIf { it > 0 }?.let { "${args.getInt("android:query-arg-offset")},$it" }
    )
    /**
     * Delegates with an empty Bundle, so the selection, arguments and sort order passed to this
     * overload are not applied and all rows come back.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = query(uri, p, Bundle(), null)
    /**
     * Always opened read-only, whatever mode is asked for.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(
        File(context!!.cacheDir, "media_${ContentUris.parseId(uri)}"), ParcelFileDescriptor.MODE_READ_ONLY
    )
    override fun getType(uri: Uri) = "image/jpeg"
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

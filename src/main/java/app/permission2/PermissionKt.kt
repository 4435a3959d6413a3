/*
 * Picks version-specific permission names and checks grants. storagePermission gives
 * WRITE_EXTERNAL_STORAGE up to API 29, READ_MEDIA_IMAGES from 33, and READ_EXTERNAL_STORAGE for
 * 30–32. hasPermissions is true only when every permission passed is granted, and true when none
 * are passed.
 */
package app.permission2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

val isLegacyStorage = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q

fun cameraPermission() = Manifest.permission.CAMERA

fun storagePermission() = when {
    Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q -> Manifest.permission.WRITE_EXTERNAL_STORAGE
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_MEDIA_IMAGES
    else -> Manifest.permission.READ_EXTERNAL_STORAGE
}

fun Context.hasPermissions(vararg permission: String) = permission.all {
    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
}

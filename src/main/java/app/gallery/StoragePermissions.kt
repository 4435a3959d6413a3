/*
 * Maps the granted storage and media permissions to a gallery access state.
 */
package app.gallery

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.elvalia.gallerylib.ui.common.data.StoragePermissionState

/**
 * Returns true if [permission] is granted to this context.
 */
private fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

val Context.storagePermissionState: StoragePermissionState
    get() {
        // Order matters: on Android 13 and later READ_MEDIA_IMAGES is checked first, so it wins
        // over the user-selected grant, which counts only from Android 14.
        return when {
            isAndroid13OrLater && hasPermission(Manifest.permission.READ_MEDIA_IMAGES) -> StoragePermissionState.FULL_ACCESS
            isAndroid14OrLater && hasPermission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) -> StoragePermissionState.PARTIALLY_GRANTED
            // READ_EXTERNAL_STORAGE counts only above Android 10, while WRITE_EXTERNAL_STORAGE
            // below gives full access on any version.
            !isAndroid10OrEarlier && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) -> StoragePermissionState.FULL_ACCESS
            hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) -> StoragePermissionState.FULL_ACCESS
            else -> StoragePermissionState.DENIED
        }
    }

package com.elvalia.auto_blur_lib.util

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import model.PermissionCallbacks

/**
 * Asks for runtime permissions without the activity forwarding the answer: the request goes
 * through the activity's result registry under the request code.
 */
class PermissionHelper(private val activity: AppCompatActivity) {

    /**
     * Granted permissions run [onGranted] at once. A permission turned down before runs
     * [callbacks]' rationale; otherwise the user is asked, and a refusal runs [onDenied], or the
     * permanent-denial callback when the system will not ask again.
     */
    fun requestPermissions(
        activity: AppCompatActivity,
        permissions: Array<String>,
        requestCode: Int,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
        callbacks: PermissionCallbacks
    ) {
        if (permissions.all { isGranted(it) }) {
            onGranted()
            return
        }
        if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            callbacks.onRationale()
            return
        }
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "auto_blur_permission_$requestCode",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            when {
                result.isNotEmpty() && result.values.all { it } -> onGranted()
                permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> onDenied()
                else -> callbacks.onPermanentlyDenied()
            }
        }
        launcher.launch(permissions)
    }

    fun openSettings(permission: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }

    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    companion object {

        /**
         * Reading photos needs the media permission from Android 13; before Android 10 writing the
         * saved picture into the gallery folder needs the storage permission.
         */
        fun storagePermissions(): Array<String> = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            else -> arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }
}

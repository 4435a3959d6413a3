/*
 * Decides whether to show NotificationPermissionDialog, at most once per process. It skips a null
 * activity, a repeat request, API levels below 33, a permission already granted, and cases where
 * the system says a rationale should be shown.
 */
package app.notification

import android.Manifest
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import app.permission2.hasPermissions

class NotificationPermissionPrompter {
    companion object {
        val instance = NotificationPermissionPrompter()

        private var permissionRequested = false
    }

    fun requestNotificationPermission(activity: AppCompatActivity?) {
        if (activity == null) return

        if (permissionRequested) {
            return
        }

        if (Build.VERSION.SDK_INT < 33) {
            return
        }

        if (activity.applicationContext.hasPermissions(Manifest.permission.POST_NOTIFICATIONS)) {
            return
        }

        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            return
        }

        // The flag is set before showing, so a show that silently fails is not retried.
        permissionRequested = true
        NotificationPermissionDialog().show(activity.supportFragmentManager, null)
    }
}

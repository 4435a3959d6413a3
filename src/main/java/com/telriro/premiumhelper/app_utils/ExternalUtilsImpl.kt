/*
 * Implements ExternalUtils with PackageManager, ActivityManager and intent launches. Install-time
 * reads fall back to the current time on failure, so the day count becomes zero instead of
 * throwing. Each successful URL or store launch reports to
 * PremiumHelper.getInstance().onExternalLinkOpened(), and launch failures are logged.
 * openGooglePlay defers to a lifecycle-bound coroutine when the activity supports it.
 */
package com.telriro.premiumhelper.app_utils

import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.ChooserReceiver
import com.telriro.premiumhelper.util.DeviceInfo
import com.telriro.premiumhelper.util.PackageQuery
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class ExternalUtilsImpl : ExternalUtils {
    override fun getFirstInstallTime(context: Context): Long {
        return runCatching {
            @Suppress("DEPRECATION")
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.firstInstallTime
        }.getOrElse {
            System.currentTimeMillis()
        }
    }

    override fun getAppVersion(context: Context): String = DeviceInfo.getVersionName(context)

    override fun openUrl(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
            // Reached only if startActivity did not throw, so the callback counts real launches.
            PremiumHelper.getInstance().onExternalLinkOpened()
        } catch (cause: Throwable) {
            Timber.d(cause)
        }
    }

    override fun isAnyPackageInstalled(context: Context, packageNames: List<String>): Boolean =
        packageNames.any { isPackageInstalled(context, it) }

    fun isPackageInstalled(context: Context, packageName: String): Boolean =
        PackageQuery.findPackage(context, packageName) != null

    override fun isMainProcess(context: Context): Boolean {
        val name = getProcessName(context)
        // An unknown process name counts as main, so a failed lookup doesn't exclude the process.
        return name.isNullOrEmpty() || name == context.packageName
    }

    override fun getProcessName(context: Context): String? {
        try {
            // Matches this process's pid against the running processes; the result is null when
            // there is no match or the lookup throws.
            val pid = Process.myPid()
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val processes = manager.runningAppProcesses
            if (processes != null) {
                for (processInfo in processes) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
        return null
    }

    override fun getDaysSinceInstall(context: Context): Int {
        // Integer division truncates, for example 36 hours since install gives 129600000 /
        // 86400000 = 1 day.
        return ((System.currentTimeMillis() - getFirstInstallTime(context))
                / (1000L * 60 * 60 * 24)).toInt()
    }

    override fun showChooser(context: Context, intent: Intent, title: String) {
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }

        // The chooser notifies ChooserReceiver through this sender when the user picks a target;
        // request code 0 with UPDATE_CURRENT reuses one PendingIntent across calls.
        val sender = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, ChooserReceiver::class.java),
            flags
        ).intentSender
        context.startActivity(Intent.createChooser(intent, title, sender))
    }

    override fun openGooglePlay(activity: Activity, delay: Boolean) {
        if (activity is LifecycleOwner) {
            // The coroutine is cancelled if the activity is destroyed during the optional 500 ms
            // wait.
            activity.lifecycleScope.launch {
                if (delay) delay(500)
                openGooglePlayStore(activity)
            }
        } else {
            // Without a lifecycle the delay flag is ignored and the store opens at once.
            openGooglePlayStore(activity)
        }
    }

    override fun getAppIcon(context: Context): Int = context.applicationInfo.icon

    override fun getAppLabel(context: Context): String = try {
        // A labelRes of 0 means there is no string resource, so the literal nonLocalizedLabel is
        // used instead.
        if (context.applicationInfo.labelRes == 0)
            context.applicationInfo.nonLocalizedLabel.toString()
        else
            context.getString(context.applicationInfo.labelRes)
    } catch (e: Exception) {
        ""
    }

    fun openGooglePlayStore(context: Context) {
        try {
            // Tries the market: scheme first; if no app handles it, the catch retries with the web
            // URL.
            context.startActivity(buildMarketIntent("market://details", context.packageName))
            PremiumHelper.getInstance().onExternalLinkOpened()
        } catch (anfe: ActivityNotFoundException) {
            try {
                context.startActivity(
                    buildMarketIntent(
                        "https://play.google.com/store/apps/details",
                        context.packageName
                    )
                )
                PremiumHelper.getInstance().onExternalLinkOpened()
            } catch (e: Throwable) {
                Timber.tag("PremiumHelper").e(e, "Failed to open google play")
            }
        }
    }

    fun buildMarketIntent(scheme: String, packageName: String): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("%s?id=%s".format(scheme, packageName))).apply {
            // NEW_TASK allows starting from a non-activity context, which openGooglePlayStore
            // accepts.
            addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
        }
}

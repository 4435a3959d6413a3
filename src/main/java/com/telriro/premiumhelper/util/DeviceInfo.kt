package com.telriro.premiumhelper.util

import android.content.Context

object DeviceInfo {

    /** The installed version name, or "" when it cannot be read. */
    fun getVersionName(context: Context): String = runCatching {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull() ?: ""
}

/*
 * Declares the contract for Android helpers that read package and process information and launch
 * external activities such as URLs, choosers and the store page; ExternalUtilsImpl supplies the
 * implementation.
 */
package com.telriro.premiumhelper.app_utils

import android.app.Activity
import android.content.Context
import android.content.Intent

interface ExternalUtils {
    fun getFirstInstallTime(context: Context): Long
    fun getAppVersion(context: Context): String
    fun openUrl(context: Context, url: String)
    fun isAnyPackageInstalled(context: Context, packageNames: List<String>): Boolean
    /**
     * Implementations decide whether the current process is the app's main process rather than a
     * secondary one.
     */
    fun isMainProcess(context: Context): Boolean
    fun getProcessName(context: Context): String?
    fun getDaysSinceInstall(context: Context): Int
    fun showChooser(context: Context, intent: Intent, title: String)
    fun openGooglePlay(activity: Activity, delay: Boolean): Unit
    fun getAppIcon(context: Context): Int
    fun getAppLabel(context: Context): String
}

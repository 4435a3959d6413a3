/*
 * Builds a provider authority from the application package name followed by ".provider".
 */
package app.share

import android.content.Context

internal interface ShareAuthority {
    fun getProviderAuthority(context: Context): String {
        return "${context.applicationContext.packageName}.provider"
    }
}

/*
 * Gives pro users GONE and all others VISIBLE, for hiding pro-related views.
 */
package net.elvalia.marketlibrary.ui

import android.content.Context
import android.view.View
import app.core.AppVersionProvider

data class MarketProViewState(val empty: Boolean = false) {

    fun getVisibility(context: Context): Int {
        return if (AppVersionProvider.isAppPro(context)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}

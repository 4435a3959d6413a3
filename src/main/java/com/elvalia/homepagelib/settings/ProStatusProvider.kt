/*
 * Exposes the pro-status flow that AppVersionProvider builds from the given application context.
 */
package com.elvalia.homepagelib.settings

import android.content.Context
import app.core.AppVersionProvider

internal class ProStatusProvider constructor(appContext: Context) {

    val proFlow = AppVersionProvider.proStatusFlow(appContext)
}

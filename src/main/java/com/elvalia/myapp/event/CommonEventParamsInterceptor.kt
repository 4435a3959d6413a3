package com.elvalia.myapp.event

import android.os.Build
import java.util.Locale
import net.elvalia.analyticslib.eventbox.Event
import net.elvalia.analyticslib.eventbox.internal.interceptor.EventBoxInterceptor

/**
 * Adds the parameters every event of the app carries: the Android version, the device model and
 * the user's language.
 */
class CommonEventParamsInterceptor : EventBoxInterceptor {

    override suspend fun intercept(builder: Event.Builder): Event.Builder = builder.apply {
        addParam("os_version" to Build.VERSION.SDK_INT)
        addParam("device_model" to Build.MODEL)
        addParam("language" to Locale.getDefault().language)
    }
}

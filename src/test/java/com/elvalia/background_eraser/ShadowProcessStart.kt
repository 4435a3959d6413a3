package com.elvalia.background_eraser

import android.app.Application
import android.app.Instrumentation
import android.content.ContentProvider
import android.content.pm.PackageManager
import com.google.firebase.FirebaseApp
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowInstrumentation

/**
 * Stands for what a phone's process start does before Application.onCreate: it creates every
 * content provider the package declares (highest initOrder first) and attaches it to the
 * Application, so FirebaseInitProvider, androidx.startup's InitializationProvider and Picasso's
 * provider run first. Robolectric creates a provider only when something resolves its authority.
 * A new process holds no FirebaseApp of an earlier one: those left by the class's previous test
 * are deleted first. Given to every run in robolectric.properties.
 */
@Implements(Instrumentation::class)
class ShadowProcessStart : ShadowInstrumentation() {
    @Implementation
    protected fun callApplicationOnCreate(app: Application) {
        FirebaseApp.getApps(app).forEach { it.delete() }
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        info.providers.orEmpty().sortedByDescending { it.initOrder }.forEach { providerInfo ->
            val provider = Class.forName(providerInfo.name).getDeclaredConstructor().newInstance() as ContentProvider
            provider.attachInfo(app, providerInfo)
            providerInfo.authority.split(';').forEach { ShadowContentResolver.registerProviderInternal(it, provider) }
        }
        app.onCreate()
    }
}

/*
 * Application subclass that runs AppInitializer before the base startup and supplies a fixed
 * release configuration opening BgEraserActivity.
 */
package com.elvalia.background_eraser

import app.core.AppConfig
import com.elvalia.myapp.PhotoLibApplication
import startup.AppInitializer

class BackgroundEraserApp : PhotoLibApplication() {
    override fun onCreate() {
        // Initialization runs before super.onCreate, so the base class startup already sees it.
        AppInitializer.initialize(this)
        super.onCreate()
    }

    override val appConfig: AppConfig
        get() = AppConfig(
            isDebug = false,
            versionCode = 103464,
            versionName = "3.0.2",
            mainActivityClass = BgEraserActivity::class.java
        )
}

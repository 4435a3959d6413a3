/*
 * Application entry point that, unless InitializationGuard asks to skip, runs the app's startup
 * steps in a fixed order and then routes errors from ErrorHandlers to the crash reporter.
 */
package com.elvalia.background_eraser;

import androidx.multidex.MultiDexApplication;

import startup.InitializationGuard;

import appinit.AppInitializer;

import net.elvalia.analyticslib.ReporterType;

import settings.SettingsManager;

import analytics.EventReporter;

import crash.CrashReporter;

import errors.ErrorHandlers;

import helper.AppConfig;
import helper.AppSetup;

public class MyCustomApplication extends MultiDexApplication {
    public static void reportError(Throwable throwable) {
        try {
            // Any Exception from the crash reporter is swallowed, so reporting an error does not
            // throw it back into the caller.
            CrashReporter.getInstance().report(throwable);
        } catch (Exception unused) {
        }
    }

    @Override // android.app.Application
    public void onCreate() {
        if (InitializationGuard.from(this).shouldSkipInitialization()) {
            // Returning here skips every step below, super.onCreate included.
            return;
        }
        new AppInitializer(this);
        SettingsManager.initialize(this);
        AppSetup.setUp(this);
        AppConfig.load(this);
        EventReporter.INSTANCE.init(this, ReporterType.FIREBASE);
        ErrorHandlers.INSTANCE.setHandler(throwable -> reportError(throwable));
        super.onCreate();
    }
}

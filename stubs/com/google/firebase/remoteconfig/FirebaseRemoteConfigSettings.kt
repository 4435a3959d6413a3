/*
 * Stands for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (firebase-config, not
 * served by the registry). The project only passes it on to setConfigSettingsAsync.
 */
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings

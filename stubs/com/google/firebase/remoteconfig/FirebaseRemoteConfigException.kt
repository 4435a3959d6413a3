/*
 * Stands for com.google.firebase.remoteconfig.FirebaseRemoteConfigException (firebase-config, not
 * served by the registry).
 */
package com.google.firebase.remoteconfig

import com.google.firebase.FirebaseException

class FirebaseRemoteConfigException(message: String) : FirebaseException(message)

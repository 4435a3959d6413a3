/*
 * Stands for com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration (firebase-config,
 * not served by the registry).
 */
package com.google.firebase.remoteconfig

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}

/*
 * Stands for com.google.firebase.remoteconfig.ConfigUpdate (firebase-config, not served by the
 * registry): the keys whose values changed in a real-time update.
 */
package com.google.firebase.remoteconfig

class ConfigUpdate(val updatedKeys: Set<String>)

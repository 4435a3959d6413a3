package com.telriro.premiumhelper.configuration

/**
 * PremiumHelper's settings: the values the app gives, else the caller's default.
 */
class Configuration(private val values: Map<String, String> = emptyMap()) {

    fun get(key: String, defaultValue: String): String = values[key] ?: defaultValue
}

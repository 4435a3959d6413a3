/*
 * Resolves the backend host and base URL from a remote config string, and falls back to a built-in
 * host when the value is blank or reading it throws.
 */
package app.weltevel

import com.elvalia.remoteconfiglib.RemoteConfigManager

object BackendHostConfig {
    private const val KEY_BACKEND_URL = "lyrebird_backend_host"
    private const val DEFAULT_BACKEND_HOST = "api.photo-service.example"

    /**
     * Returns the config key paired with the built-in host.
     */
    fun getDefaultConfig(): Array<Pair<String, Any>> =
        arrayOf(
            KEY_BACKEND_URL to DEFAULT_BACKEND_HOST
        )

    val backendHost: String
        get() = try {
            normalizeHost(RemoteConfigManager.getString(KEY_BACKEND_URL))
        } catch (_: IllegalStateException) {
            // A failed read is treated as blank input, which normalizeHost maps to the built-in
            // host.
            normalizeHost("")
        }

    /**
     * Scheme and host: https, unless the setting names http (the local stand-in server).
     */
    val backendUrl: String
        get() {
            val setting = try {
                RemoteConfigManager.getString(KEY_BACKEND_URL)
            } catch (_: IllegalStateException) {
                ""
            }
            val scheme = if (setting.trim().startsWith("http://")) "http" else "https"
            return "$scheme://$backendHost"
        }

    private fun normalizeHost(host: String): String {
        val normalized = host
            .trim()
            .removePrefix("https://")
            .removePrefix("http://")
            .substringBefore('/')

        return if (normalized.isBlank()) {
            DEFAULT_BACKEND_HOST
        } else {
            normalized
        }
    }
}

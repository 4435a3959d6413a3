/*
 * Holds mutable timeouts, seeded from TimeoutDefaults, and copies their current values into a
 * NetworkConfig on build.
 */
package network

class NetworkConfigBuilder {
    var connectTimeout: Long = TimeoutDefaults.getConnectTimeoutMillis()
    var readTimeout: Long = TimeoutDefaults.getReadTimeoutMillis()

    fun build(): NetworkConfig {
        return NetworkConfig(connectTimeout, readTimeout)
    }
}

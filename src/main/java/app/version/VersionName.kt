/*
 * Exposes a fixed full version string; @JvmStatic lets Java call it statically.
 */
package app.version

object VersionName {
    @JvmStatic
    fun getVersionName(): String {
        return "6.21.0.0"
    }
}

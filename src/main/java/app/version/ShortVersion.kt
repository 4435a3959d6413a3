/*
 * Exposes a fixed short version string; @JvmStatic lets Java call it statically.
 */
package app.version

object ShortVersion {
    @JvmStatic
    fun getShortVersion(): String {
        return "6.21.0"
    }
}

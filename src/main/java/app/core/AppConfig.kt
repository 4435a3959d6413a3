/*
 * Holds build details and the launcher activity class as one immutable value.
 */
package app.core

data class AppConfig(
    val isDebug: Boolean,
    val versionCode: Int,
    val versionName: String,
    val mainActivityClass: Class<*>,
)

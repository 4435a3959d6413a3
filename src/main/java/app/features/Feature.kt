/*
 * Data class, so two features with equal name, isPro and iconUrl compare equal.
 */
package app.features

data class Feature(
    val name: String,
    val isPro: Boolean,
    val iconUrl: String
)

/*
 * The deep link of a floating action, serializable with kotlinx.serialization.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class FloatingActionModel(val deeplink: String)

/*
 * Holds one bottom button's integer title and icon plus its deep link.
 */
package app.buttons

data class BottomButton(
    val title: Int,
    val icon: Int,
    val deepLinkUrl: String
)

/*
 * Describes a main button with title, icon, background and deep link. empty() builds a placeholder
 * with zero title and icon, a blue background and an empty link.
 */
package app.buttons

import com.elvalia.homepagelib.buttonconfig.ButtonBackground

data class MainButton(
    val title: Int,
    val icon: Int,
    val background: ButtonBackground,
    val deepLinkUrl: String
) {
    companion object {
        fun empty(): MainButton {
            return MainButton(
                title = 0,
                icon = 0,
                background = ButtonBackground.BLUE,
                deepLinkUrl = "",
            )
        }
    }
}

/*
 * Maps deeplink URIs to resource-style text keys; an unknown deeplink yields an empty string.
 */
package app.deeplink.floating

import com.elvalia.deeplinklib.DeepLinks

class DeepLinkTexts {

    private val texts =
        mapOf(
            DeepLinks.EDIT.uri to "res://hpt_floating_action_text_create_new_photo"
        )

    fun textFor(deeplink: String): String {
        return texts[deeplink] ?: ""
    }
}

package addtext

/**
 * The text typed in the add-text panel; textId names the item being edited, or is null for a new
 * item.
 */
data class TextData(
    val textId: Int? = null,
    val text: String? = null
)

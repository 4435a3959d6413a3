/*
 * Text to display, held either as literal text or as a string resource id. Both cases compare and
 * hash by their single value.
 */
package mediaload

sealed class TextSource {

    class PlainText(val text: String) : TextSource() {

        override fun toString(): String {
            return "Text(text=$text)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PlainText) return false
            if (text != other.text) return false

            return true
        }

        override fun hashCode(): Int {
            return text.hashCode()
        }

    }

    /**
     * Equality uses textRes alone, so two ResourceText objects with the same id are equal.
     */
    class ResourceText(val textRes: Int) : TextSource() {

        override fun toString(): String {
            return "Resource(textRes=$textRes)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResourceText) return false

            if (textRes != other.textRes) return false

            return true
        }

        override fun hashCode(): Int {
            return textRes.hashCode()
        }

    }

    companion object {

        fun createEmpty(): TextSource {
            return PlainText("")
        }

    }

}

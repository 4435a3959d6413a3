package app.font

/**
 * Builds a Google Fonts provider query from what follows gf:// in a font uri: either a full query
 * (name=Roboto&weight=700) or just a family name (Roboto).
 */
class FontQueryBuilder(private val query: String) {

    fun build(): String {
        return if (query.contains("name=")) {
            query
        } else {
            "name=$query&besteffort=true"
        }
    }
}

package fastselection

/**
 * The sections of the category with id "1", the one the app ships in its assets. This app ships no
 * asset categories (see AssetCategoryDataSource), so there are no sections.
 */
object FastSelectionItemProvider {

    fun getSelectionItems(): List<FastSelectionItem> = emptyList()
}

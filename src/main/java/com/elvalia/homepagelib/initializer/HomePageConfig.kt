package com.elvalia.homepagelib.initializer

/**
 * The page the container shows: the template page (New) or the old button page (Old), each with
 * the template id it was configured with.
 */
sealed class HomePageConfig {
    abstract val templateId: String

    data class New(override val templateId: String) : HomePageConfig()

    data class Old(override val templateId: String) : HomePageConfig()
}

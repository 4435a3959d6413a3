package template.theme

import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme

class ThemeParser {

    // Any value other than "light" falls back to the dark theme.
    suspend fun parseTheme(theme: String?): TemplateTheme {
        // A null theme also yields the dark theme.
        return if (theme == "light") TemplateTheme.LIGHT else TemplateTheme.DARK
    }
}

package locale

import android.content.Context

object LocaleProvider {

    /**
     * The language of the app's current configuration, e.g. "en".
     */
    fun getLanguage(context: Context): String {
        return context.resources.configuration.locales[0].language
    }
}

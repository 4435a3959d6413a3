/*
 * Builds a FileBox by constructing FileBoxImpl from the application context and the given
 * preference store configuration.
 */
package app.files

import android.content.Context

object FileBoxProvider {

    @JvmStatic
    fun create(context: Context, preferenceStoreConfig: PreferenceStoreConfig): FileBox {
        val fileBoxImpl = FileBoxImpl(context.applicationContext, preferenceStoreConfig)
        return fileBoxImpl
    }
}

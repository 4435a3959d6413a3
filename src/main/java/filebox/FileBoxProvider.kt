/*
 * Lazily builds one FileBox on the first request, configured for external storage with a two-day
 * expiration, and returns that same instance to every later caller.
 */
package filebox

import android.content.Context
import com.elvalia.filebox.core.DirectoryType
import app.files.FileBox
import files.FileBoxFactory
import app.files.PreferenceStoreConfig
import java.util.concurrent.TimeUnit

object FileBoxProvider {

    private var cachedFileBox: FileBox? = null

    private fun createConfig(): PreferenceStoreConfig {
        return PreferenceStoreConfig.Builder()
            .setDirectoryType(DirectoryType.EXTERNAL)
            .setExpiration(TimeUnit.DAYS.toMillis(2))
            .build()
    }

    /**
     * Only the context passed on the first call reaches FileBoxFactory; contexts passed on later
     * calls are ignored.
     */
    fun getFileBox(context: Context): FileBox {
        if (cachedFileBox == null) {
            cachedFileBox = FileBoxFactory.create(
                context,
                createConfig()
            )
        }
        return cachedFileBox!!
    }
}

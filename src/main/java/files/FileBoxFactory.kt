package files

import android.content.Context
import app.files.FileBox
import app.files.FileBoxProvider
import app.files.PreferenceStoreConfig

object FileBoxFactory {

    fun create(context: Context, config: PreferenceStoreConfig): FileBox {
        return FileBoxProvider.create(context, config)
    }
}

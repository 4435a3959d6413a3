package app.files

import com.elvalia.filebox.core.DirectoryType
import java.util.concurrent.TimeUnit

/**
 * Where FileBox keeps its files and how long a downloaded file stays valid.
 */
class PreferenceStoreConfig private constructor(
    val directoryType: DirectoryType,
    val expirationMillis: Long
) {

    class Builder {
        private var directoryType = DirectoryType.CACHE
        private var expirationMillis = TimeUnit.DAYS.toMillis(7)

        fun setDirectoryType(directoryType: DirectoryType): Builder {
            this.directoryType = directoryType
            return this
        }

        fun setExpiration(expirationMillis: Long): Builder {
            this.expirationMillis = expirationMillis
            return this
        }

        fun build(): PreferenceStoreConfig {
            return PreferenceStoreConfig(directoryType, expirationMillis)
        }
    }

    companion object {
        fun createDefault(): PreferenceStoreConfig {
            return Builder().build()
        }
    }
}

package storage

import io.reactivex.Completable
import io.reactivex.Single
import java.io.File

/**
 * One folder of FileBox files.
 */
class FileStore(val directory: File) {

    fun listFiles(): Single<List<File>> {
        return Single.fromCallable {
            directory.listFiles()?.filter { it.isFile } ?: emptyList()
        }
    }

    /**
     * Deletes the file when it lies in this folder; a file of another folder is left alone.
     */
    fun deleteFile(file: File): Completable {
        return Completable.fromAction {
            if (file.parentFile?.absolutePath == directory.absolutePath) {
                file.delete()
            }
        }
    }

    fun deleteFiles(files: List<File>): Completable {
        return Completable.concat(files.map { deleteFile(it) })
    }
}

package storage

/**
 * The folder, under the app's files, that processed copies of decoded images go to.
 */
object StorageConstants {
    const val directory = "processed"
}

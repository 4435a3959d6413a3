package repository

/**
 * Tells a repository whether the item with the given id (null: the whole list) is to be fetched
 * from the server again.
 */
fun interface RepositoryHandler {
    fun shouldFetch(id: String?): Boolean
}

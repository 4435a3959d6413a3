package solver.pool

/** Pool of reusable instances. */
interface Pool<T> {
    /**
     * False means the pool was already full and the instance was not kept.
     */
    fun release(instance: T): Boolean
    fun acquire(): T?
    fun releaseAll(variables: Array<T>, count: Int)
}

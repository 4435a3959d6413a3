package solver.pool

/**
 * Max pool size means that the number of items we
 * want to cache.It does not limit the number of
 * instance
 *
 * We can say that this is a stack to monitor
 * and reuse cached objects.
 */
internal class SimplePool<T>(maxPoolSize: Int) : Pool<T> {
    private var elements: Array<Any?>
    private var size = 0

    init {
        // A pool with no slots could never cache anything, so it is rejected up front.
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        elements = arrayOfNulls(maxPoolSize)
    }

    override fun release(instance: T): Boolean {
        if (size < elements.size) {
            elements[size] = instance
            size++
            return true
        }
        return false
    }

    /**
     * Last in, first out: the most recently released instance is handed out first.
     */
    override fun acquire(): T? {
        return if (size > 0) {
            val index = size - 1
            val element = elements[index]
            @Suppress("UNCHECKED_CAST")
            elements[index] = null
            size--
            element as T
        } else null
    }

    override fun releaseAll(variables: Array<T>, count: Int) {
        // count is clamped to the array length. Instances beyond free capacity are dropped, and
        // nothing stops one instance from being cached twice.
        val instancesSize = if (count > variables.size) variables.size else count
        for (i in 0 until instancesSize) {
            val instance = variables[i]
            if (this.size < elements.size) {
                elements[this.size] = instance
                this.size++
            }
        }
    }
}

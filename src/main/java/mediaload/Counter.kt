/*
 * Counts from INIT_COUNT (1), so the first increment() returns 2.
 */
package mediaload

class Counter {

    var count = INIT_COUNT

    fun increment(): Int {
        count++
        return count
    }

    companion object {
        const val INIT_COUNT = 1
    }

}

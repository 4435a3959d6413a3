/*
 * Holds one shared ReaderSingleton, exposed to Java as a static field.
 */
package app.buffer

class ReaderSingleton {
    companion object {
        @JvmField
        val instance = ReaderSingleton()
    }
}

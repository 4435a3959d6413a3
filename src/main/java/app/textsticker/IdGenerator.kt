/*
 * Hands out increasing Int ids from one process-wide counter, starting at 0.
 */
package app.textsticker

object IdGenerator {
    private var counter = 0
    
    fun nextId(): Int = counter++
}

package app.util

/**
 * Gets passed object as it is.
 */
fun <T> passThrough(input: T) = input

/**
 * Returns the given instance as it is.
 */
fun <T> identityOf(instance: T) = instance

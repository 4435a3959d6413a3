package com.elvalia.imageposterlib.japper

/**
 * PRO posters stay locked until the user has the plus version or the module's reward.
 */
enum class AvailableType {
    FREE,
    PRO
}

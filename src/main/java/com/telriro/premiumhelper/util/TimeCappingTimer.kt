package com.telriro.premiumhelper.util

/**
 * Lets an event happen again only after [cappingSeconds] seconds have passed since the last one
 * ([lastTime], ms); the seconds are read on each check.
 */
class TimeCappingTimer(
    private val cappingSeconds: () -> Long,
    private var lastTime: Long
) {

    fun isCappingPassed(): Boolean = remainingTime() <= 0L

    /** Milliseconds until the capping has passed; 0 or less once it has. */
    fun remainingTime(): Long = lastTime + cappingSeconds() * 1000L - System.currentTimeMillis()

    /** Records the event now. */
    fun update() {
        lastTime = System.currentTimeMillis()
    }

    /** Forgets the last event, so the capping has passed. */
    fun reset() {
        lastTime = 0L
    }
}

package net.elvalia.marketlibrary.ui

/**
 * Remembers, for the running app, that a rewarded ad unlocked the sticker market; the detail
 * screens then stop showing the lock.
 */
object MarketUnlockManager {

    @Volatile
    private var unlocked = false

    fun setUnlocked(unlocked: Boolean) {
        this.unlocked = unlocked
    }

    fun isUnlocked(): Boolean = unlocked
}

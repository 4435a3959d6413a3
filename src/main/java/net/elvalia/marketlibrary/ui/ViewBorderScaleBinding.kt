package net.elvalia.marketlibrary.ui

/**
 * The market's promotion flag: while active, locked packs show as free. The market turns it off
 * when it opens afresh.
 */
object ViewBorderScaleBinding {

    @Volatile
    private var active = false

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun isActive(): Boolean = active

    fun isScaleBorderEnabled(): Boolean = active
}

package app.util

object Placeholder {
    /**
     * Meaningful kotlin, example:
     * onUpdate = Placeholder::noOp
     */
    @JvmStatic
    fun noOp() {}
}

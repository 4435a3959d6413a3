package kotlinx.coroutines

/**
 * Job that is completed explicitly and handles exceptions unless one of its parents does.
 */
open class z1_2(
        parent: y1_2?
) : JobSupport(true), a0_2 {
    init {
        C0(parent)
    }

    /**
     * Declared after init, so C0(parent) has already run when m1 walks the parent chain.
     */
    @JvmField
    val d: Boolean = m1()

    override fun a(): Boolean = L0(Unit)

    override fun e(exception: Throwable): Boolean = L0(c0_2(exception))

    // Walks up the parents and reports whether any of them handles exceptions
    fun m1(): Boolean {
        val parentHandle = v0() as? v_2
        var support: JobSupport? = parentHandle?.t()
        while (support != null) {
            if (support.p0()) return true
            // A handle that is not a v_2 ends the walk with false.
            val handle = support.v0() as? v_2 ?: return false
            support = handle.t()
        }
        return false
    }

    override fun p0(): Boolean = d

    override fun s0(): Boolean = true
}

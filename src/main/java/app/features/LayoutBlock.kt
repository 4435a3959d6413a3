/*
 * Holds a measurer and an untyped child list, and on each invoke forwards the given layout scope
 * and that same list to measurer.h without any other work.
 */
package app.features

import androidx.compose.ui.layout.k0_2
import tech.annexflow.constraintlayout.compose.z_2

class LayoutBlock(
    private val measurer: z_2,
    private val children: List<*>
) : Function1<k0_2.a_2, Unit> {
    override fun invoke(layoutScope: k0_2.a_2) {
        measurer.h(layoutScope, children)
    }
}

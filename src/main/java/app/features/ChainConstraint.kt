/*
 * Callback built from a start reference, a reference list and a position. When invoked, it passes
 * the receiver's e(), c() and f() to the library calls, pairing them with its own d().d(), with
 * start.d() and with list[index].b(). It then calls g() with u_2.a.a().
 */
package app.features

import tech.annexflow.constraintlayout.compose.d0_2
import tech.annexflow.constraintlayout.compose.e_2
import tech.annexflow.constraintlayout.compose.f_2
import tech.annexflow.constraintlayout.compose.u_2
import tech.annexflow.constraintlayout.compose.x_2

class ChainConstraint(
    private val start: f_2,
    private val list: List<f_2>,
    private val index: Int,
    private val firstMargin: Float,
    private val otherMargin: Float
) : Function1<e_2, Unit> {
    override fun invoke(constrainAs: e_2) {
        d0_2.a_2.a(constrainAs.e(), constrainAs.d().d(), 0.0f, 0.0f, 6, null)
        d0_2.a_2.a(constrainAs.c(), start.d(), 0.0f, 0.0f, 6, null)
        // Only index 0 gets firstMargin; every other index gets otherMargin, so with firstMargin
        // 8f, otherMargin 4f and index 2 the call passes 4f, and an index outside list throws
        // IndexOutOfBoundsException.
        x_2.a_2.a(
            constrainAs.f(),
            list[index].b(),
            if (index == 0) firstMargin else otherMargin,
            0.0f,
            4,
            null
        )
        constrainAs.g(u_2.a.a())
    }
}

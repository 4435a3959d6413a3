/*
 * Makes the same c()-to-start.d() call as StartConstraint, then also passes the receiver's f() and
 * end.e() to x_2.a_2.a, both calls with 0f floats.
 */
package app.features

import tech.annexflow.constraintlayout.compose.d0_2
import tech.annexflow.constraintlayout.compose.e_2
import tech.annexflow.constraintlayout.compose.f_2
import tech.annexflow.constraintlayout.compose.x_2

class StartEndConstraint(
    private val start: f_2,
    private val end: f_2
) : Function1<e_2, Unit> {
    override fun invoke(constrainAs: e_2) {
        d0_2.a_2.a(constrainAs.c(), start.d(), 0.0f, 0.0f, 6, null)
        x_2.a_2.a(constrainAs.f(), end.e(), 0.0f, 0.0f, 6, null)
    }
}

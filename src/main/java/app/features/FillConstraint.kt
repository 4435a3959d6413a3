/*
 * Stores start and end and, on each invoke, makes four fixed library calls, all with 0f floats.
 * The receiver's e() and c() are paired with start's d() and c(), and its f() and a() with end's
 * e() and b().
 */
package app.features

import tech.annexflow.constraintlayout.compose.d0_2
import tech.annexflow.constraintlayout.compose.e_2
import tech.annexflow.constraintlayout.compose.f_2
import tech.annexflow.constraintlayout.compose.x_2

class FillConstraint(
    private val start: f_2,
    private val end: f_2
) : Function1<e_2, Unit> {
    override fun invoke(constrainAs: e_2) {
        d0_2.a_2.a(constrainAs.e(), start.d(), 0.0f, 0.0f, 6, null)
        d0_2.a_2.a(constrainAs.c(), start.c(), 0.0f, 0.0f, 6, null)
        x_2.a_2.a(constrainAs.f(), end.e(), 0.0f, 0.0f, 6, null)
        x_2.a_2.a(constrainAs.a(), end.b(), 0.0f, 0.0f, 6, null)
    }
}

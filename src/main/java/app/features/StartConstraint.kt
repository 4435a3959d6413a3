/*
 * Single-reference callback: invoke passes the receiver's c() and start.d() to d0_2.a_2.a with
 * both floats 0f, and sets nothing else.
 */
package app.features

import tech.annexflow.constraintlayout.compose.d0_2
import tech.annexflow.constraintlayout.compose.e_2
import tech.annexflow.constraintlayout.compose.f_2

class StartConstraint(
    private val start: f_2
) : Function1<e_2, Unit> {
    override fun invoke(constrainAs: e_2) {
        d0_2.a_2.a(constrainAs.c(), start.d(), 0.0f, 0.0f, 6, null)
    }
}

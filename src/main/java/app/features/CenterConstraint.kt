/*
 * Stateless singleton callback that, for the e_2 it receives, passes its c() and f() to d0_2.a_2.a
 * and x_2.a_2.a against anchors taken from its own d(), with both float arguments 0f.
 */
package app.features

import tech.annexflow.constraintlayout.compose.d0_2
import tech.annexflow.constraintlayout.compose.e_2
import tech.annexflow.constraintlayout.compose.x_2

object CenterConstraint : Function1<e_2, Unit> {
    override fun invoke(constrainAs: e_2) {
        d0_2.a_2.a(constrainAs.c(), constrainAs.d().c(), 0.0f, 0.0f, 6, null)
        x_2.a_2.a(constrainAs.f(), constrainAs.d().e(), 0.0f, 0.0f, 6, null)
    }
}

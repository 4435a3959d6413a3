/*
 * Gathers, in a fixed order, the values returned by calls on z_2.d into one read-only list.
 */
package app.http

import app.http.z_2

fun allHeaders(): List<z_2> {
	// Every entry comes from this one companion reference, so the list holds only what its methods
	// return.
	val companion = z_2.d
	// A new list is built on each call, and its order matches the call order below; callers that
	// rely on positions see shifts if calls are added, removed or reordered.
	return listOf(
		companion.f(),
		companion.R(),
		companion.H(),
		companion.B(),
		companion.g(),
		companion.b(),
		companion.w(),
		companion.v(),
		companion.N(),
		companion.C(),
		companion.t(),
		companion.u(),
		companion.s(),
		companion.k(),
		companion.O(),
		companion.A(),
		companion.Z(),
		companion.Q(),
		companion.S(),
		companion.F(),
		companion.d(),
		companion.V(),
		companion.E(),
		companion.j(),
		companion.y(),
		companion.r(),
		companion.x(),
		companion.I(),
		companion.K(),
		companion.e(),
		companion.m(),
		companion.p(),
		companion.G(),
		companion.D(),
		companion.L(),
		companion.X(),
		companion.M(),
		companion.h(),
		companion.W(),
		companion.q(),
		companion.i(),
		companion.T(),
		companion.Y(),
		companion.U(),
		companion.J(),
		companion.o(),
		companion.z(),
		companion.c(),
		companion.P(),
		companion.l(),
		companion.b0(),
		companion.a0(),
		companion.n(),
	)
}

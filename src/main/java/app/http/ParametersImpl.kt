/*
 * Ktor Parameters over a map of names to value lists, with readable toString.
 */
package app.http

import io.ktor.http.Parameters
import bz.x_2

class ParametersImpl(values: Map<String, List<String>>) : x_2(true, values), Parameters {
	override fun toString(): String = "Parameters ${entries()}"
}

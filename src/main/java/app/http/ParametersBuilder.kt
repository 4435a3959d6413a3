/*
 * Builder contract whose build() yields ktor Parameters.
 */
package app.http

import io.ktor.http.Parameters
import bz.u_2

interface ParametersBuilder : u_2 {
	fun build(): Parameters
}

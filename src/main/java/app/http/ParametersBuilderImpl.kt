/*
 * Builds Parameters by passing the result of j() to ParametersImpl.
 */
package app.http

import io.ktor.http.Parameters
import bz.w_2

class ParametersBuilderImpl(size: Int) : w_2(true, size), ParametersBuilder {

	override fun build(): Parameters {
		return ParametersImpl(j())
	}
}

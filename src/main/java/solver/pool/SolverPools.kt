/*
 * Holds three stack-based pools that cache up to 256 instances each, returned as Pool, plus a
 * 32-slot SolverVariable array that starts out all null.
 */
package solver.pool

import tech.annexflow.constraintlayout.core.SolverVariable
import tech.annexflow.constraintlayout.core.b_2

class SolverPools {

    private var anchorPool = SimplePool<b_2>(256)
    private var widgetPool = SimplePool<b_2>(256)
    private var variablePool = SimplePool<SolverVariable>(256)

    var variables = arrayOfNulls<SolverVariable?>(32)

    fun getAnchorPool(): Pool<b_2> {
        return widgetPool
    }

    fun getWidgetPool(): Pool<b_2> {
        return anchorPool
    }

    fun getVariablePool(): Pool<SolverVariable> {
        return variablePool
    }
}

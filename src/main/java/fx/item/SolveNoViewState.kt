package fx.item

import com.elvalia.imagefxlib.japper.SolveNo

/**
 * An item of the light FX list: the "none" item, or an overlay with its download state.
 */
abstract class SolveNoViewState(open val solveNo: SolveNo?)

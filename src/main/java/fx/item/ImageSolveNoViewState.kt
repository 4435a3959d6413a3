package fx.item

import app.files.CombinedResponse
import com.elvalia.imagefxlib.japper.SolveNo

/**
 * An overlay item; fxLoadResult is the download state of its file, null before loading starts.
 */
class ImageSolveNoViewState(
    override val solveNo: SolveNo,
    val fxLoadResult: CombinedResponse?
) : SolveNoViewState(solveNo)

package app.galralix

import app.segmentation.view.ShapeState
import com.elvalia.segmentationuilib.LoadResult
import kz.m_2

class EmptyShapeLoader {
    /**
     * This completes at once with a success holding no layers. The state argument is never read.
     */
    fun load(galraLixResult: ShapeState.EmptyState): m_2<LoadResult<FilterUiState>> {
        return m_2.L(LoadResult.success(FilterUiState(arrayListOf())))
    }
}

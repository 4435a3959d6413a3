package app.mask2

import app.hdr.EvnoTraState
import app.resource.Resource
import kz.m_2

class EmptyMaskLoader() {
    fun loadMask(maskLoadResult: EvnoTraState.EvnoTraEmpty): m_2<Resource<MaskBitmapResult>> {
        // No loading result is built here; success carries a null mask item directly.
        return m_2.L(Resource.success(MaskBitmapResult(null)))
    }
}

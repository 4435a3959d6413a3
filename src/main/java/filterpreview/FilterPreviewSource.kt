/*
 * Defines the preview producer contract: canHandle decides whether a source accepts a model, and
 * createPreview returns a Single yielding the resulting FilterAdjustment.
 */
package filterpreview

import android.graphics.Bitmap
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import filterresult.FilterAdjustment
import io.reactivex.Single

interface FilterPreviewSource {
    fun canHandle(baseFilterModel: BaseFilterModel): Boolean
    fun createPreview(
        originalBitmap: Bitmap?,
        baseFilterModel: BaseFilterModel
    ): Single<FilterAdjustment>
}

package app.filter3

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.files.FileBox
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import disposables.DisposableHelper
import filterpreview.FilterPreviewResolver
import filterresult.FilterAdjustment
import filterresult.FilterApplyResult
import kz.m_2
import kz.n_2
import kz.s_2

class FilterPreviewProcessor(context: Context, previewFileBox: FileBox) {

    private val rendererRegistry = FilterPreviewResolver(context, previewFileBox)

    /**
     * A null bitmap is passed through unchanged to each preview source.
     */
    fun previewFilters(
        bitmap: Bitmap?,
        filterModelList: List<BaseFilterModel>
    ): m_2<FilterApplyResult> {
        return m_2.q { emitter ->
            emitFilterItems(filterModelList, emitter, bitmap)
        }
    }

    private fun emitFilterItems(
        filterModelList: List<BaseFilterModel>,
        emitter: n_2<FilterApplyResult>,
        bitmap: Bitmap?,
    ) {
        // One placeholder per model, in list order, with an empty preview path.
        val initialResults = filterModelList.map { filterModel ->
            FilterAdjustment(
                filterModelId = filterModel.filterId,
                previewPath = Uri.EMPTY
            )
        }.toMutableList()

        // Initial emit with empty previews; later adjustments replace items in place.
        emitter.c(
            FilterApplyResult(
                adjustmentList = initialResults,
                adjustmentItem = null
            )
        )

        // A model with no preview source still yields an adjustment with an empty preview, so
        // every slot can be filled.
        val subscription = m_2.H(filterModelList)
            .o { filterModel ->
                rendererRegistry.findSource(filterModel)
                    ?.createPreview(
                        sourcePreviewBitmap = bitmap,
                        filter = filterModel
                    )
                    ?: s_2.l(
                        FilterAdjustment(
                            filterModelId = filterModel.filterId,
                            previewPath = Uri.EMPTY
                        )
                    )
            }
            .t {
                // This block sends the whole list again with no single item, then completes the
                // emitter.
                emitter.c(
                    FilterApplyResult(
                        adjustmentList = initialResults,
                        adjustmentItem = null
                    )
                )
                emitter.onComplete()
            }
            .Z(wz.a_2.b())
            .W(
                { adjustment ->
                    val index = initialResults.indexOfFirst { it.filterModelId == adjustment.filterModelId }
                    // Adjustments whose id matches no model are dropped; with duplicate ids only
                    // the first matching slot is updated.
                    if (index != -1) {
                        // For ids [a, b, c], an adjustment for b replaces slot 1 and is also sent
                        // as the single changed item.
                        initialResults[index] = adjustment
                        emitter.c(
                            FilterApplyResult(
                                adjustmentList = initialResults,
                                adjustmentItem = initialResults[index]
                            )
                        )
                    }
                },
                { /* errors are ignored */ }
            )

        // The registered block disposes the preview subscription.
        emitter.b { DisposableHelper.dispose(subscription) }
    }
}

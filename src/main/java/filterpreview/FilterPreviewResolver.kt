/*
 * Builds the three preview sources over one shared FilterCache and returns the first source whose
 * canHandle accepts a given model.
 */
package filterpreview

import android.content.Context
import app.filter4.FilterCache
import com.elvalia.filterdatalib.japper.model.BaseFilterModel
import app.files.FileBox

class FilterPreviewResolver(
    private val context: Context,
    private val previewFileBox: FileBox
) {

    private val previewFileCache = FilterCache(context)

    private val sources = arrayListOf<FilterPreviewSource>()

    /**
     * The three canHandle checks split models by preview URL with no overlap: empty goes to GPU,
     * non-http goes to assets, http or https goes to FileBox. Every model therefore matches
     * exactly one source, and findSource's null is not reached with these sources.
     */
    init {
        sources.add(GpuPreviewSource(context, previewFileCache))
        sources.add(AssetPreviewSource(context, previewFileCache))
        sources.add(FileBoxPreviewSource(previewFileBox, previewFileCache))
    }

    fun findSource(baseFilterModel: BaseFilterModel): FilterPreviewSource? {
        for (source in sources) {
            if (source.canHandle(baseFilterModel)) {
                return source
            }
        }
        return null
    }
}

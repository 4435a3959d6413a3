/*
 * Shows one filter entry in a RecyclerView list. The companion factory inflates the row, bind
 * loads the icon and stores the view state in the data binding, and a row click passes the current
 * adapter position and that stored state to the optional callback, so bind must have run before
 * any click.
 */
package app.filter.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.inflate
import app.databinding.TextEditorBinding
import app.filter.model.FilterItemViewState
import app.image.ImageLoader
import com.elvalia.duotonelib.model.Origin

class FilterViewHolder private constructor(
    private val binding: TextEditorBinding,
    private val onItemClick: ((Int, FilterItemViewState) -> Unit)?
) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener(::onItemClicked)
    }

    private fun onItemClicked(view: View) {
        onItemClick?.invoke(bindingAdapterPosition, binding.viewState!!)
    }

    fun bind(viewState: FilterItemViewState) {
        when (viewState.origin) {
            // Asset icons get the android_asset file URL prefix so the loader reads them from the
            // app package, while remote icons use their URL unchanged.
            Origin.ASSET -> {
                ImageLoader.instance.requestBuilder()
                    .load("file:///android_asset/" + viewState.filterItem.getIconUrl())
                    .into(binding.imageView)
            }

            Origin.REMOTE -> {
                ImageLoader.instance.requestBuilder()
                    .load(viewState.filterItem.getIconUrl())
                    .into(binding.imageView)
            }
        }
        binding.viewState = viewState
        binding.executePendingBindings()
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onItemClick: ((Int, FilterItemViewState) -> Unit)?
        ): FilterViewHolder {
            return FilterViewHolder(
                binding = parent.inflate(R.layout.item_filter_duo),
                onItemClick = onItemClick
            )
        }
    }
}

/*
 * Shows a collection's download progress as a bar and an "x/y" count. create inflates the row
 * without attaching it, and the adapter then calls bind for each CollectionDownloadingItem; the
 * views are looked up once in the constructor and reused on every bind.
 */
package viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.CollectionDownloadingItem
import stickerkeyboard.R

/**
 * Download progress of a collection, counted in sticker files.
 */
class CollectionDownloadingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBarDownloading)
    private val textViewProgress: TextView = itemView.findViewById(R.id.textViewProgress)

    fun bind(collectionDownloadingItem: CollectionDownloadingItem) {
        // max is set before progress because ProgressBar clamps progress to the current max, which
        // on a recycled row may still be smaller; with 10 total and 4 downloaded the bar shows 4
        // of 10.
        progressBar.max = collectionDownloadingItem.totalCount
        progressBar.progress = collectionDownloadingItem.downloadedCount
        textViewProgress.text = "${collectionDownloadingItem.downloadedCount}/${collectionDownloadingItem.totalCount}"
    }

    companion object {
        fun create(parent: ViewGroup): CollectionDownloadingHolder {
            return CollectionDownloadingHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_collection_downloading, parent, false)
            )
        }
    }
}

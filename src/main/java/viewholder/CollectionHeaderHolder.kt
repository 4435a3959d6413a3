/*
 * Binds a CollectionHeader to a single-text row. create inflates item_collection_header with
 * attachToRoot false, because RecyclerView attaches rows itself, and bind copies the collection
 * name into the text view found once at construction.
 */
package viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import model.CollectionHeader
import stickerkeyboard.R

/**
 * The name row above a downloaded collection's stickers.
 */
class CollectionHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textViewCollectionName: TextView = itemView.findViewById(R.id.textViewCollectionName)

    fun bind(collectionHeader: CollectionHeader) {
        textViewCollectionName.text = collectionHeader.collectionName
    }

    companion object {
        fun create(parent: ViewGroup): CollectionHeaderHolder {
            return CollectionHeaderHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_collection_header, parent, false)
            )
        }
    }
}

/*
 * Row shown while a collection is fetched. bind changes nothing visible and only stores the
 * collection id as the inflated view's tag, so the id can be read back from itemView.tag.
 */
package viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import model.CollectionFetchingItem
import stickerkeyboard.R

/**
 * A progress row while a collection's JSON is fetched.
 */
class CollectionFetchingHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(collectionFetchingItem: CollectionFetchingItem) {
        itemView.tag = collectionFetchingItem.collectionId
    }

    companion object {
        fun create(parent: ViewGroup): CollectionFetchingHolder {
            return CollectionFetchingHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_collection_fetching, parent, false)
            )
        }
    }
}

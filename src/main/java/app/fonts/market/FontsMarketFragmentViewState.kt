/*
 * Wraps the resource holding the row view states and exposes its rows as fontList, which falls
 * back to an empty list when the resource has no data; equality and hash use only that resource.
 */
package app.fonts.market

import app.resource2.Resource

class FontsMarketFragmentViewState(val fontMarketListResource: Resource<List<FontsMarketItemViewState>>) {

    val fontList: List<FontsMarketItemViewState>
        get() = fontMarketListResource.data ?: ArrayList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontsMarketFragmentViewState) return false

        if (fontMarketListResource != other.fontMarketListResource) return false

        return true
    }

    override fun hashCode(): Int {
        return fontMarketListResource.hashCode()
    }

    override fun toString(): String {
        return "FontsMarketFragmentViewState(fontMarketListResource=$fontMarketListResource)"
    }

}

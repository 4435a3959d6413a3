/*
 * Holds which market types the market screen shows and writes them to a Parcel by hand, as a count
 * followed by each enum name, so the fragment can keep the configuration in its arguments bundle.
 */
package net.elvalia.marketlibrary.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * Configuration class for [MarketFragment].
 *
 * @param marketTypes active market types.
 */
data class MarketFragmentConfiguration(val marketTypes: List<MarketType>) : Parcelable {
    companion object {
        /**
         * Gets default configuration.
         */
        fun getDefault(): MarketFragmentConfiguration {
            // The default includes every MarketType, in declaration order.
            return MarketFragmentConfiguration(MarketType.values().toList())
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MarketFragmentConfiguration> =
            object : Parcelable.Creator<MarketFragmentConfiguration> {
                override fun createFromParcel(source: Parcel): MarketFragmentConfiguration {
                    // The read order must mirror writeToParcel: first the count, then that many
                    // names.
                    val size = source.readInt()
                    val list = ArrayList<MarketType>(size)

                    var i = 0
                    while (i < size) {
                        // valueOf throws if a name matches no MarketType constant, and !! throws
                        // on a null string.
                        list.add(MarketType.valueOf(source.readString()!!))
                        i++
                    }

                    return MarketFragmentConfiguration(list)
                }

                override fun newArray(size: Int) = arrayOfNulls<MarketFragmentConfiguration>(size)
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(marketTypes.size)

        for (marketType in marketTypes) {
            dest.writeString(marketType.name)
        }
    }
}

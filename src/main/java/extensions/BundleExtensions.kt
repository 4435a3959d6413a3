package extensions

import android.os.Bundle

/**
 * Puts the values in the forms Firebase Analytics reads: whole numbers as long, fractions as
 * double, anything else as its text. Null values are left out.
 */
fun Map<String, Any?>.toBundle(): Bundle {
    val bundle = Bundle()
    forEach { (key, value) ->
        when (value) {
            null -> Unit
            is String -> bundle.putString(key, value)
            is Int -> bundle.putLong(key, value.toLong())
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putDouble(key, value.toDouble())
            is Double -> bundle.putDouble(key, value)
            else -> bundle.putString(key, value.toString())
        }
    }
    return bundle
}

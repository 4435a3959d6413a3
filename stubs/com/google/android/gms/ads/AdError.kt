// Stand-in for the Google Mobile Ads SDK class of this name (its API artifact is not served).
// Ads are not rebuilt here: this is the error value the project's ad callbacks pass around.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String) {

    override fun toString(): String = "AdError(code=$code, message=$message, domain=$domain)"
}

package com.telriro.premium.delegate

import timber.log.Timber

/** A renderer for screens without views of their own: it logs each state. */
class RendererImpl<SS> : PremiumUiDelegate.Renderer<SS> {

    override fun onSuccess(data: SS) {
        Timber.d("Paywall state: %s", data)
    }

    override fun onError(e: Exception) {
        Timber.e(e, "Paywall error")
    }

    override fun onLoading() {
        Timber.d("Paywall loading")
    }
}

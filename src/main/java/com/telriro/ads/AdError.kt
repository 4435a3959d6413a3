package com.telriro.ads

sealed class AdError(val message: String) {

    object EmptyAdUnitId : AdError("Ad unit id is empty")
}

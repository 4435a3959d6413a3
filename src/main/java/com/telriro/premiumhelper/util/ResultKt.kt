package com.telriro.premiumhelper.util

/** The value of a successful result, else null. */
fun <T> Result<T>.valueOrNull(): T? = getOrNull()

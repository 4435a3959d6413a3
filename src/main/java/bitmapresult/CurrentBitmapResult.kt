/*
 * Wraps the background result currently in effect as one value.
 */
package bitmapresult

class CurrentBitmapResult(val bitmapResult: BitmapResult)

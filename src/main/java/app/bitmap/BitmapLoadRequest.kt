/*
 * Holds the file path and maximum size for one bitmap load.
 */
package app.bitmap

class BitmapLoadRequest (val filePath: String,
                         val bitmapMaxSize: Int)

/*
 * An image file's path and the largest size to load it at.
 */
package model

class BlurImageRequest(val path: String, val maxSize: Int)

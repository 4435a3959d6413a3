/*
 * The destination file an image was written to.
 */
package model

import java.io.File

class SavedImage(val dstFile: File)

/*
 * A saved image's bitmap and file; either may be null.
 */
package model

import android.graphics.Bitmap
import java.io.File

class SavedBitmapResult(val bitmap: Bitmap?, val file: File?)

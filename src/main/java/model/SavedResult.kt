/*
 * A saved image's bitmap and path; either may be null.
 */
package model

import android.graphics.Bitmap

class SavedResult(val bitmap: Bitmap?, val path: String?)

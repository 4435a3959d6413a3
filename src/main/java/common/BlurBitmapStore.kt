package common

import android.graphics.Bitmap

/**
 * Hands the photo to the blur screen: the opener puts the source bitmap here before starting
 * BlurActivity, which finishes when there is none. The menu bitmap is the custom background a
 * caller may offer along with IS_FROM_MENU.
 */
object BlurBitmapStore {

    private var sourceBitmap: Bitmap? = null

    private var menuBitmap: Bitmap? = null

    fun getSourceBitmap(): Bitmap? = sourceBitmap

    fun setSourceBitmap(bitmap: Bitmap?) {
        sourceBitmap = bitmap
    }

    fun getMenuBitmap(): Bitmap? = menuBitmap

    fun setMenuBitmap(bitmap: Bitmap?) {
        menuBitmap = bitmap
    }
}

package com.elvalia.canvastext

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.texteditorlib.ui.fragment.TextEditorContainerFragment

/**
 * Texts over the collage: the text editor (TextEditorContainerFragment) opens in a container over
 * the screen on a clear layer the size of the sticker container; what it applies comes back as a
 * DecorateView in that container, so it is saved with the collage.
 */
class TextEditor {

    /**
     * Opens the text editor in containerId for a new text on stickerContainer.
     */
    fun addText(activity: Activity?, stickerContainer: ViewGroup, containerId: Int) {
        val fragmentActivity = activity as? FragmentActivity ?: return
        if (stickerContainer.width <= 0 || stickerContainer.height <= 0) return
        val layer = Bitmap.createBitmap(stickerContainer.width, stickerContainer.height, Bitmap.Config.ARGB_8888)
        val fragment = TextEditorContainerFragment.newInstance(DeepLinkResult.TextDeepLinkData(""))
        fragment.setImageBitmap(layer)
        fragment.setApplyListener { result ->
            close(fragmentActivity)
            result.bitmap?.let { stickerContainer.addView(DecorateView(fragmentActivity, it)) }
        }
        fragment.setCancelListener { close(fragmentActivity) }
        fragmentActivity.supportFragmentManager.beginTransaction()
            .add(containerId, fragment, TAG)
            .commit()
    }

    /**
     * Closes an open text editor; true when there was one.
     */
    fun handleBackPress(activity: Activity?): Boolean = close(activity as? FragmentActivity)

    fun closeActiveEditor(activity: Activity?): Boolean = close(activity as? FragmentActivity)

    /**
     * The texts are layers of pixels in the sticker container; a recreated screen starts without
     * them, so nothing is kept.
     */
    fun saveInstanceState(outState: Bundle, stickerContainer: ViewGroup, extra: Any?) {}

    fun restoreInstanceState(activity: Activity?, savedInstanceState: Bundle?, stickerContainer: ViewGroup, containerId: Int, extra: Any?) {
        if (savedInstanceState != null) close(activity as? FragmentActivity)
    }

    fun restoreTextViews(activity: Activity?, stickerContainer: ViewGroup, containerId: Int) {}

    private fun close(activity: FragmentActivity?): Boolean {
        val fragmentManager = activity?.supportFragmentManager ?: return false
        val fragment = fragmentManager.findFragmentByTag(TAG) ?: return false
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        return true
    }

    companion object {
        private const val TAG = "CollageTextEditor"

        /**
         * The layers have no selection of their own to clear, so back is never taken here.
         */
        fun handleStickerBackPress(stickerContainer: ViewGroup): Boolean = false
    }
}

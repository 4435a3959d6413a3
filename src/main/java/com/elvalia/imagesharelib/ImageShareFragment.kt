/*
 * Takes an image path from its arguments, decodes a preview off the main thread and shows it, and
 * handles share, back and home clicks. Share goes straight to ShareLauncher and reports a missing
 * app or an error as a toast. The back and home callbacks are plain fields, not saved state, so
 * after recreation the host has to set them again, as ImageShareActivity does in onCreate. Until
 * then those clicks do nothing.
 */
package com.elvalia.imagesharelib

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.binding2.fragmentViewBinding
import app.share.ShareLauncher
import com.elvalia.imagesharelib.databinding.FragmentImageShareBinding
import com.elvalia.imagesharelib.share.ShareItem
import com.elvalia.imagesharelib.share.ShareStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Share screen for a saved image: shows the image and shares it through the system chooser. Back
 * and finish go out only through the listeners.
 */
class ImageShareFragment : Fragment() {

    companion object {

        private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"

        private const val PREVIEW_SIZE = 1500

        /**
         * The path goes into the arguments so it survives recreation.
         */
        fun createFragment(filePath: String): ImageShareFragment {
            return ImageShareFragment().apply {
                arguments = Bundle().apply { putString(KEY_BUNDLE_FILE_PATH, filePath) }
            }
        }
    }

    private val binding: FragmentImageShareBinding by fragmentViewBinding(R.layout.fragment_image_share)

    private val imageLoader = BitmapLoader()

    private val disposables = CompositeDisposable()

    private var filePath: String = ""

    /**
     * events
     */

    private var onBackClicked: (() -> Unit)? = null

    fun setOnBackClicked(onBackClicked: (() -> Unit)?) {
        this.onBackClicked = onBackClicked
    }

    private var onFinished: (() -> Unit)? = null

    fun setOnFinished(onFinished: (() -> Unit)?) {
        this.onFinished = onFinished
    }

    /**
     * lifecycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves the path empty, and the loader and share calls then get "".
        filePath = arguments?.getString(KEY_BUNDLE_FILE_PATH) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The lambdas read the callback fields at click time, so a host that sets them after the
        // view exists is still picked up.
        binding.buttonBack.setOnClickListener { onBackClicked?.invoke() }
        binding.buttonHome.setOnClickListener { onFinished?.invoke() }
        binding.buttonShare.setOnClickListener { onShareClicked() }
        return binding.root
    }

    /**
     * On a load error only the progress bar is hidden, and the preview stays blank.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Decoding runs on the io scheduler; the preview is set on the main thread.
        disposables.add(
            imageLoader.loadBitmap(filePath, PREVIEW_SIZE, MimeType.IMAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onPreviewLoaded) { binding.progressBar.visibility = View.GONE }
        )
    }

    override fun onDestroy() {
        // A load still running does not reach the views after destroy.
        disposables.dispose()
        super.onDestroy()
    }

    private fun onPreviewLoaded(result: BitmapResult) {
        binding.progressBar.visibility = View.GONE
        // The bitmap is null when decoding failed; passing null clears the image instead of
        // showing one.
        binding.imageViewPreview.setImageBitmap(result.bitmap)
    }

    private fun onShareClicked() {
        // Without an attached activity the click is dropped.
        val activity = activity ?: return
        val shareResult = ShareLauncher.share(activity, filePath, MimeType.IMAGE, ShareItem.GENERAL)
        when (shareResult.shareStatus) {
            // A successful share needs no feedback here.
            ShareStatus.SHARED -> Unit
            ShareStatus.NO_APP_FOUND ->
                Toast.makeText(activity, R.string.share_no_app_found, Toast.LENGTH_SHORT).show()
            ShareStatus.ERROR ->
                Toast.makeText(activity, R.string.share_error, Toast.LENGTH_SHORT).show()
        }
    }
}

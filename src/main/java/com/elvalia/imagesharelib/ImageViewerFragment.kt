/*
 * Shows a single image file full screen as a back-stack fragment. newInstance puts the path in the
 * arguments and onCreate reads it into filePath. onActivityCreated, which must run after that,
 * registers the back callback and loads a bitmap subsampled toward 1500 pixels on the io
 * scheduler. The result arrives on the main thread in onImageLoaded, which sizes and fades in the
 * preview and hides the progress bar. onDestroy disposes any load still pending.
 */
package com.elvalia.imagesharelib

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import viewbinding.fragmentViewBinding
import app.fragment.BackPressFragment
import com.elvalia.imagesharelib.databinding.FragmentImageViewerBinding
import rxutils.DisposableHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import rx.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ImageViewerFragment : BackPressFragment() {

    companion object {

        private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"
        private const val FRAGMENT_TAG = "image_viewer_fragment"

        /**
         * Adds the viewer on top of what the container holds instead of replacing it, and the
         * back-stack entry lets a pop remove it again.
         */
        internal fun newInstance(
            fragmentManager: FragmentManager,
            @IdRes containerId: Int,
            savedImagePath: String
        ) {

            val fragment = ImageViewerFragment()

            val bundle = Bundle()
            bundle.putString(KEY_BUNDLE_FILE_PATH, savedImagePath)
            fragment.arguments = bundle

            fragmentManager.beginTransaction().add(containerId, fragment)
                .addToBackStack(FRAGMENT_TAG)
                .commit()
        }

        /**
         * Sets the preview's constraint ratio from the bitmap's own size before showing it, so a
         * 1500x1000 bitmap gives the ratio "1500:1000". An invalid or null result returns early
         * and leaves the progress bar visible.
         */
        private fun onImageLoaded(fragment: ImageViewerFragment, result: BitmapResult) {
            if (!BitmapUtils.isBitmapValid(result.bitmap)) return

            val bitmap = result.bitmap ?: return
            val imageLayoutParams = fragment.binding.imageViewPreview.layoutParams as ConstraintLayout.LayoutParams
            imageLayoutParams.dimensionRatio = "${bitmap.width}:${bitmap.height}"

            fragment.binding.imageViewPreview.layoutParams = imageLayoutParams
            fragment.binding.imageViewPreview.setImageBitmap(result.bitmap)
            fragment.binding.imageViewPreview.animate().alpha(1.0f).setDuration(150).start()

            fragment.binding.progressBar.visibility = View.GONE
        }

        private fun onCloseClicked(fragment: ImageViewerFragment, view: View) {
            fragment.dismiss()
        }
    }

    private val binding by fragmentViewBinding<FragmentImageViewerBinding>(R.layout.fragment_image_viewer)
    private lateinit var filePath: String
    private val imageLoader = BitmapLoader()
    private val disposables = CompositeDisposable()

    /**
     * Starts enabled. When container_preview holds a fragment, it pops the back stack once and
     * then disables itself so later back presses reach other handlers. When the container is
     * empty, it stays enabled and does nothing.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val manager = fragmentManager ?: return

            val isFragmentExist = manager.findFragmentById(R.id.container_preview) != null

            if (isFragmentExist) {
                try {
                    manager.popBackStack()
                } catch (e: Exception) {
                    // Failures while popping the back stack are ignored
                }
                this.isEnabled = false
            }
        }
    }

    private fun dismiss() {
        handleBackPress()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)

        // The load runs on the io scheduler and its result is observed on the main thread, where
        // the binding's views may be touched.
        val loadBitmapDisposable =
            imageLoader.loadBitmap(
                filePath,
                1500,
                MimeType.IMAGE
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { ImageViewerFragment.onImageLoaded(this, it) }
        // Kept in disposables so onDestroy can cancel a load that is still in flight.
        DisposableHelper.add(disposables, loadBitmapDisposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, because filePath is lateinit and must be set
        // before onActivityCreated reads it.
        filePath = arguments?.getString(ImageViewerFragment.KEY_BUNDLE_FILE_PATH) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding.buttonClose.setOnClickListener { ImageViewerFragment.onCloseClicked(this, it) }

        return binding.root
    }

    override fun onDestroy() {
        DisposableHelper.dispose(disposables)
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.layoutContent.animate().alpha(1.0f).setDuration(150).start()
    }
}

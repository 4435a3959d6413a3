/*
 * Plays one video file full screen in a back-stack fragment and loops it once prepared.
 * newInstance stores the path in the arguments, onCreate reads it, and onActivityCreated registers
 * the back callback and starts playback only for a non-empty path. The close button goes through
 * dismiss. The back callback pops the back stack when container_preview holds a fragment.
 */
package com.elvalia.imagesharelib

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import viewbinding.fragmentViewBinding
import app.fragment.BackPressFragment
import com.elvalia.imagesharelib.databinding.FragmentVideoViewerBinding

class VideoViewerFragment : BackPressFragment() {

    companion object {

        private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"
        private const val FRAGMENT_TAG = "video_viewer_fragment"

        /**
         * Adds instead of replacing, so whatever is already in the container stays beneath the
         * video until the back-stack entry is popped.
         */
        internal fun newInstance(
            fragmentManager: FragmentManager,
            @IdRes containerId: Int,
            savedVideoPath: String
        ) {

            val fragment = VideoViewerFragment()

            val bundle = Bundle()
            bundle.putString(KEY_BUNDLE_FILE_PATH, savedVideoPath)

            fragment.arguments = bundle

            fragmentManager.beginTransaction().add(containerId, fragment)
                .addToBackStack(FRAGMENT_TAG)
                .commit()
        }
    }

    private val binding by fragmentViewBinding<FragmentVideoViewerBinding>(R.layout.fragment_video_viewer)
    /**
     * Null only until onCreate, which turns a missing argument into an empty string.
     */
    private var filePath: String? = null

    /**
     * Same rule as the image viewer: it pops once when container_preview holds a fragment, then
     * turns itself off.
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

        // An empty path skips playback, so the prepared callback never runs.
        filePath?.let {

            if (!it.isEmpty()) {
                binding.videoView.setVideoPath(it)
                binding.videoView.requestFocus()
                binding.videoView.start()
                // setZOrderOnTop places the video surface above the window's own content.
                binding.videoView.setZOrderOnTop(true)
                binding.videoView.setOnPreparedListener(this::onVideoPrepared)
            }
        }
    }

    /**
     * Fades the video in and turns on looping only once the player is prepared.
     */
    private fun onVideoPrepared(mp: MediaPlayer) {
        binding.videoView.animate().alpha(1.0f).setDuration(150).start()
        mp.isLooping = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filePath = arguments?.getString(KEY_BUNDLE_FILE_PATH) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding.buttonClose.setOnClickListener(this::onCloseClicked)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.layoutContent.animate().alpha(1.0f).setDuration(150).start()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }
}

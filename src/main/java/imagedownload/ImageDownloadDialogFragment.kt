/*
 * Shows a non-cancelable bottom sheet with the progress of applying a magic item. It observes the
 * parent fragment's MagicImageViewModel result and drives a ProgressTimer: a start begins the
 * simulated percent count, an error makes it fail, and ready asks it to finish. Each timer
 * callback wraps the latest item and progress state in an ImageDownloadDialogViewState and binds
 * it at once. Completion or the close control dismisses the sheet.
 */
package imagedownload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.binding2.fragmentViewBinding
import app.core.AppVersionProvider
import app.databinding2.AbstractNativeAdBinding
import app.magic.MagicState
import com.elvalia.magiclib.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem
import com.elvalia.magiclib.ui.MagicImageViewModel

class ImageDownloadDialogFragment : BottomSheetDialogFragment() {

    private val binding: AbstractNativeAdBinding by fragmentViewBinding(R.layout.fragment_image_download_dialog)

    private lateinit var viewModel: MagicImageViewModel

    /**
     * Updated from each non-null state, so the title keeps showing the last item.
     */
    private var magicItem: MagicItem? = null;

    fun setOnDismissCallback(onDismiss: (() -> Unit)?) {
        onDismissCallback = onDismiss
    }

    override fun getTheme() = R.style.MagicLibBottomSheetDialogTheme;

    private var onDismissCallback: (() -> Unit)? = null;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Fast mode lets a stop request run to 100 at the shortest delay, whatever the current
        // progress.
        progressTimer.setFast(AppVersionProvider.isFastModeEnabled(requireContext()))

        // Scoped to the parent fragment, so it is shared with anything else that scopes it to that
        // fragment.
        viewModel = ViewModelProvider(
            requireParentFragment(), ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(MagicImageViewModel::class.java);

        // Set true while the dialog exists and set back to false in onDestroy.
        viewModel.updateProState(true);

        // onViewCreated runs before this callback, so the timer listeners are already attached
        // when the first state is delivered.
        viewModel.getResultLiveData().observe(viewLifecycleOwner, ::onDownloadStateChanged)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleView.setOnClickListener(::onCloseClick)

        progressTimer.setOnProgressListener(::onProgressUpdate)
        progressTimer.setOnFailListener(::onFailed)
        progressTimer.setOnCompletedListener(::onCompleted)
        progressTimer.setOnCancelledListener(::onCancelled)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onDestroy() {
        viewModel.updateProState(false)
        super.onDestroy()
    }

    companion object {
        fun newInstance(): ImageDownloadDialogFragment {
            return ImageDownloadDialogFragment().apply {
                // Back presses and outside taps cannot dismiss the sheet until onFailed turns
                // cancel back on.
                isCancelable = false;
            }
        }
    }

    override fun onDestroyView() {
        // Stops pending ticks and drops the listeners, which capture this fragment and its
        // binding.
        progressTimer.release()
        onDismissCallback = null

        super.onDestroyView()
    }

    private val progressTimer = ProgressTimer()

    private fun onProgressUpdate(percent: Int) {
        val state = ImageDownloadProgressState.ProgressInProgress(percent)
        binding.setState(ImageDownloadDialogViewState(magicItem, state))
        // Applies the new state right away instead of on the next frame.
        binding.executePendingBindings()
    }

    private fun onFailed(error: Throwable) {
        val state = ImageDownloadProgressState.ProgressFailed(error)
        binding.setState(ImageDownloadDialogViewState(magicItem, state))
        binding.executePendingBindings()
        isCancelable = true
    }

    private fun onCompleted() {
        val state = ImageDownloadProgressState.ProgressCompleted
        binding.setState(ImageDownloadDialogViewState(magicItem, state));
        binding.executePendingBindings()
        dismissAllowingStateLoss()
    }

    private fun onCancelled() {
        dismissAllowingStateLoss()
    }

    // views
    private fun onCloseClick(view: View) {
        // The callback runs before dismissal, while the fragment is still attached.
        onDismissCallback?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onDownloadStateChanged(state: MagicState?) {
        if (state == null) return
        when (state) {
            is MagicState.Started -> {
                magicItem = state.magicItem
                progressTimer.start()
            }
            is MagicState.Error -> {
                magicItem = state.magicItem
                progressTimer.fail(state.error)
            }
            is MagicState.Ready -> {
                magicItem = state.magicItem
                progressTimer.requestStop()
            }
            is MagicState.NoNeed -> Unit
        }
    }
}

/*
 * Shows a picked image with a selectable magic effect on top of it, lets the user blend the effect
 * with a seek bar, and saves the blended bitmap as a JPEG to shared storage. Bundle arguments and
 * restored state fill one MagicImageFragmentSavedState, which is edited on selection and passed to
 * MagicImageViewModel through its factory. The view model's flows and LiveData fill the list, load
 * the base bitmap and report effect download state, which either opens a download dialog or
 * decodes the cached effect into magicView. Saving goes through an Rx chain that ends in host
 * listener lambdas. Locked styles go either to the host or to a rewarded/premium panel whose
 * reward is tracked by RewardAdGate under "magiclib".
 */
package com.elvalia.magiclib.ui.magic

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.analytics.MagicSaveLogger
import app.analytics.MagicSelectLogger
import app.binding2.fragmentViewBinding
import app.core.AppVersionProvider
import app.core.PremiumHelperFacade
import app.databinding2.AbstractMagicBinding
import app.file.FilePathResolver
import app.gallery.showToast
import app.mediascan.FileMediaScanner
import app.magic.MagicState
import app.resource.Resource
import common.runIfFirstCreate
import com.elvalia.common_libs.PHEventName
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.magiclib.R
import com.elvalia.magiclib.magiclibdata.data.model.ProType
import com.elvalia.magiclib.ui.MagicImageViewModel
import com.elvalia.magiclib.ui.MagicViewModelFactory
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusViewModel
import imagedownload.ImageDownloadDialogFragment
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import rewardad.RewardAdGate
import rewardeddialog.RewardedResultDialogFragment
import seekbar.SeekBarChangeListenerAdapter

class MagicImageFragment : Fragment() {

    /**
     * Inflated from fragment_magic_image; onCreateView only configures focus and returns its root.
     */
    private val binding: AbstractMagicBinding by fragmentViewBinding(R.layout.fragment_magic_image)

    /**
     * Created in onActivityCreated, which runs after onViewCreated, so click handlers that may
     * fire early check isInitialized first.
     */
    private lateinit var viewModel: MagicImageViewModel
    /**
     * The four host callbacks are nulled in onDestroyView, so a host must set them again after the
     * view is recreated.
     */
    private var onResultListener: ((MagicResult) -> Unit)? = null
    private var onCloseListener: (() -> Unit)? = null
    private var onErrorListener: ((Throwable?) -> Unit)? = null
    private var onSelectionListener: ((proItemId: String) -> Unit)? = null

    /**
     * A single instance is shared with the view model factory, edited on selection and toggle
     * changes, and parceled in onSaveInstanceState.
     */
    private lateinit var savedState: MagicImageFragmentSavedState

    private var deepLinkData: DeepLinkResult.MagicDeepLinkData? = null

    private var rewardedViewModel: RewardedAndPlusViewModel? = null
    /**
     * Blocks a second rewarded-ad request while one is pending; cleared on result, on failure and
     * in onDestroyView.
     */
    private var rewardedInProgress = false
    /**
     * Runs the delayed result dialog; its pending posts are removed in onDestroy and before each
     * new post.
     */
    private val handler = Handler()

    private val adapter = MagicItemAdapter()
    /**
     * Holds save subscriptions; disposed in onDestroy, not onDestroyView, so a save can finish
     * while the view is being recreated.
     */
    private val disposables = CompositeDisposable()

    /**
     * Runs only on the first creation (see onViewCreated), so a configuration change keeps any
     * reward already earned.
     */
    private fun initAdSdk() {
        RewardAdGate.revokeReward("magiclib")
    }

    /**
     * Stores the style id before branching, so restoreEffect and onProHolderClicked see it even
     * when the effect is not applied. In PAYWALL mode a locked item goes only to the host and the
     * view model is not told; otherwise the view model applies it with the current mode position
     * and no scrolling, because the tapped item is already visible.
     */
    private fun onMagicItemSelected(item: BaseItemViewState) {
        savedState.styleId = item.styleId

        MagicSelectLogger.logSelected(item.styleId)

        rewardedViewModel?.setSelectedItemPremium(item.isLocked(requireContext()))
        if (viewModel.getProType() == ProType.PAYWALL && item.isLocked(requireContext())) {
            onSelectionListener?.invoke(item.styleId)
        } else {
            viewModel.onItemClicked(
                itemViewState = item,
                scrollToPosition = false,
                modPosition = savedState.modPosition
            )
        }
    }

    /**
     * Records the mode position and highlights the stored style again in the adapter.
     */
    private fun onToggleChanged(position: Int, state: Boolean) {
        savedState.modPosition = position
        savedState.styleId?.let { adapter.selectByStyleId(it) }
    }

    /**
     * In CARD mode, when the rewarded view model allows premium, the rewarded panel is shown and
     * nothing is saved. If the view model is not yet created, this check is skipped and the save
     * goes ahead. The analytics event is sent when the asynchronous save starts, not when it ends.
     */
    private fun onSaveClicked(view: View) {
        if (::viewModel.isInitialized) {
            if (viewModel.getProType() == ProType.CARD &&
                rewardedViewModel?.canShowPremium(view.context?.applicationContext) == true
            ) {
                binding.rewardedView.show()
                return
            }
        }

        saveResultBitmap()

        PremiumHelperFacade.logEventForPackage(
            requireActivity(),
            "com.elvalia.art_filter",
            PHEventName.FILTER_APPLIED
        )
    }

    private fun onCloseClicked(view: View) {
        onCloseListener?.invoke()
    }

    /**
     * Closing the download dialog always reselects the current item through retryMagic.
     */
    private fun showMagicDialog() {
        PremiumHelperFacade.resetRateState()
        val dialogFragment = ImageDownloadDialogFragment.newInstance()
        dialogFragment.setOnDismissCallback { retryMagic() }
        dialogFragment.show(childFragmentManager, "")
    }

    /**
     * subscribeOn(io) moves the subscription, and so the bitmap source and saveToStorage unless
     * the source switches threads itself, off the main thread. Results and thrown errors come back
     * on the main thread.
     */
    private fun saveResultBitmap() {
        disposables.add(
            binding.magicView.getResultBitmapObservable()
                .flatMapObservable { saveResultToFile(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onSaveResult(it) },
                    { onSaveError(it) }
                )
        )
    }

    /**
     * Turns the bitmap Resource into a one-item Observable of a File Resource. Three cases:
     * success with a file gives success, success where saveToStorage returns null gives an error
     * with "savedFile is null", and a failed bitmap passes its own error on. Failures travel as
     * Resource.error, while exceptions thrown while writing end the stream and reach onSaveError.
     */
    private fun saveResultToFile(resultBitmapResource: Resource<Bitmap>): ObservableSource<Resource<File>> =
        if (resultBitmapResource.isSuccess()) {
            // A successful Resource is expected to carry a non-null bitmap.
            val resultSavedFile = resultBitmapResource.getData()!!.saveToStorage()

            if (resultSavedFile == null) {
                Observable.just(
                    Resource.error<File>(
                        data = null,
                        error = Throwable("savedFile is null")
                    )
                )
            } else {
                Observable.just(
                    Resource.success<File>(
                        data = resultSavedFile
                    )
                )
            }
        } else {
            Observable.just(
                Resource.error<File>(
                    data = null,
                    error = resultBitmapResource.getError()!!
                )
            )
        }

    /**
     * Success with a file logs the selected item, scans the file, sends two analytics events and
     * hands the absolute path to the host. An error Resource goes to the error listener. A success
     * with null data reaches neither listener.
     */
    private fun onSaveResult(savedFileResource: Resource<File>) {
        if (savedFileResource.isSuccess() && savedFileResource.getData() != null) {
            MagicSaveLogger.logSave(viewModel.getSelectedItemId())

            // The scanner is created only while the fragment is attached to an activity.
            activity?.applicationContext?.let {
                FileMediaScanner(
                    it,
                    savedFileResource.getData()!!
                )
            }

            PremiumHelperFacade.logEventForPackage(
                requireContext(),
                "com.elvalia.colorme",
                PHEventName.PHOTO_MAGIC
            )

            PremiumHelperFacade.logEventForPackage(
                requireContext(),
                "com.elvalia.tbt",
                PHEventName.MAGIC_SAVED
            )

            onResultListener?.invoke(
                MagicResult(
                    resultPath = savedFileResource.getData()!!.absolutePath
                )
            )
        } else if (savedFileResource.isError()) {
            onErrorListener?.invoke(savedFileResource.getError())
        }
    }

    private fun onSaveError(throwable: Throwable) {
        onErrorListener?.invoke(throwable)
    }

    /**
     * The seek bar goes to 100 before decoding, so the new effect starts at full progress.
     * Decoding runs on IO inside the view's lifecycle scope, so it is cancelled if the view is
     * destroyed first. A missing path or an undecodable file passes null to setEffectBitmap.
     */
    private fun onMagicEffectReady(magicDownloaderState: MagicState.Ready) {
        viewLifecycleOwner.lifecycleScope.launch {
            binding.seekBar.progress = 100
            val bitmap = withContext(Dispatchers.IO) {
                val path = magicDownloaderState.magicCachedFilePath ?: return@withContext null
                BitmapFactory.decodeFile(path)
            }
            binding.magicView.setEffectBitmap(bitmap)
        }
    }

    /**
     * The flag is set before the request so that taps during the ad do nothing.
     */
    private fun onRewardedHolderClicked() {
        val activity = activity ?: return
        if (rewardedInProgress) return
        rewardedInProgress = true

        RewardAdGate.showRewardedAd(
            "magiclib",
            activity,
            { rewarded -> onRewardedAdResult(activity, rewarded) },
            { onRewardedAdFailed() }
        )
    }

    /**
     * Refreshes the panel either way. A reward confirmed by RewardAdGate shows the result dialog
     * 200 ms later, after removing earlier posts, so at most one dialog is pending. A declined
     * reward shows an error toast.
     */
    private fun onRewardedAdResult(
        activity: FragmentActivity,
        rewarded: Boolean
    ) {
        rewardedInProgress = false
        rewardedViewModel?.notifyDataChanged()

        if (rewarded) {
            if (RewardAdGate.isRewarded("magiclib")) {
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    showRewardedResultDialog()
                }, 200)
            }
        } else {
            rewardedInProgress = false
            activity.showToast(R.string.error)
        }
    }

    private fun onRewardedAdFailed() {
        rewardedInProgress = false
        rewardedViewModel?.notifyDataChanged()
    }

    /**
     * Sends the current style id, or "unknown_magic" when none is stored or savedState is not yet
     * set.
     */
    private fun onProHolderClicked() {
        onSelectionListener?.invoke(
            if (::savedState.isInitialized) savedState.styleId ?: "unknown_magic" else "unknown_magic"
        )
    }

    /**
     * Submits the list before scrolling so the index refers to the new items; -1 means no
     * selection. executePendingBindings applies the state at once instead of on the next frame.
     */
    private fun onUiStateChanged(fragmentViewState: MagicFragmentViewState) {
        adapter.submitItems(fragmentViewState.itemViewStateList)
        if (fragmentViewState.scrollToPosition && fragmentViewState.selectedItemIndex != -1) {
            binding.magicsRecycler.scrollToPosition(fragmentViewState.selectedItemIndex)
        }
        binding.setState(fragmentViewState)
        binding.executePendingBindings()
    }

    /**
     * Started opens the download dialog and Ready applies the effect, each only when the state
     * says no dialog is showing. NoNeed clears the effect, and any other state is ignored.
     */
    private fun onDownloaderStateChanged(magicDownloaderState: MagicState) {
        if (magicDownloaderState is MagicState.Started) {
            if (!magicDownloaderState.isDialogShowing) {
                showMagicDialog()
            }
        } else if (magicDownloaderState is MagicState.Ready) {
            if (!magicDownloaderState.isDialogShowing) {
                onMagicEffectReady(magicDownloaderState)
            }
        } else if (magicDownloaderState is MagicState.NoNeed) {
            binding.magicView.setEffectBitmap(null)
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named from the current time in milliseconds. Below
     * Android Q it writes directly under external storage. From Q on it inserts a MediaStore row
     * in Pictures and writes through the content resolver. Returns null when the fragment has no
     * context, the insert fails, no stream opens or the URI cannot be resolved to a path.
     */
    private fun Bitmap.saveToStorage(): File? {
        val savedFile: File?

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            savedFile = context?.let {
                // No separator is added, so the directory string resource must supply its own
                // leading and trailing slashes.
                val rootDir = "${Environment.getExternalStorageDirectory().absolutePath}${it.getString(
                    R.string.directory)}"
                val filePath = "${rootDir}${System.currentTimeMillis()}.jpg"
                File(filePath).apply {
                    // Creates any missing parent directories before the stream opens the file.
                    parentFile?.mkdirs()
                    FileOutputStream(this).apply {
                        compress(
                            Bitmap.CompressFormat.JPEG,
                            100,
                            this
                        )
                        flush()
                        close()
                    }
                }
            }
        } else {
            savedFile = context?.let {
                val outputStream: OutputStream?

                val contentValues = ContentValues().apply {
                    val fileName = "${System.currentTimeMillis()}.jpg"
                    put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }

                // insert returns null when MediaStore cannot create the row; that case returns
                // null from the let.
                val uri = it.contentResolver
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                if (uri == null) {
                    return@let null
                } else {
                    outputStream = it.contentResolver.openOutputStream(uri)
                }

                // apply returns the stream itself, so the elvis branch runs only when
                // openOutputStream gave null.
                outputStream?.apply {
                    compress(
                        Bitmap.CompressFormat.JPEG,
                        100,
                        this
                    )
                    flush()
                    close()
                } ?: return@let null

                // The caller needs a File for its absolute path and the media scan, so the content
                // URI is mapped back to a filesystem path.
                val path = FilePathResolver.getPath(it, uri) ?: return@let null

                File(path)
            }
        }

        return savedFile
    }

    private fun retryMagic() {
        viewModel.reselectCurrent()
    }

    /**
     * Runs when the app turns pro, so a stored style that was locked gets applied. Both lateinit
     * fields are checked because the flow may emit before onActivityCreated.
     */
    private fun restoreEffect() {
        if (::viewModel.isInitialized && ::savedState.isInitialized) {
            viewModel.selectItemById(savedState.styleId)
        }
    }

    fun setOnSelectionListener(onSelectionListener: ((proItemId: String) -> Unit)?) {
        this.onSelectionListener = onSelectionListener
    }

    fun setOnResultListener(onResultListener: ((MagicResult) -> Unit)?) {
        this.onResultListener = onResultListener
    }

    fun setOnCloseListener(onCloseListener: (() -> Unit)?) {
        this.onCloseListener = onCloseListener
    }

    fun setOnErrorListener(onErrorListener: ((Throwable?) -> Unit)?) {
        this.onErrorListener = onErrorListener
    }

    /**
     * Restored state is read first and a deep-link style fills styleId only when none was
     * restored, so a user's selection wins after recreation. The file path always replaces the
     * stored one, and maxSize replaces it only when above 1, so the default -1 or values 0 and 1
     * keep the existing size.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        savedState = savedInstanceState
                ?.getParcelable("KEY_FRAGMENT_SAVED_STATE")
                ?: MagicImageFragmentSavedState()

        arguments?.getParcelable<DeepLinkResult.MagicDeepLinkData>("KEY_BUNDLE_DEEPLINK")?.let {
            deepLinkData = it
        }

        if (savedState.styleId == null) {
            savedState.styleId = deepLinkData?.styleId
        }

        arguments?.let {
            val filePath = it.getString("KEY_BUNDLE_FILE_PATH")
            val maxSize = it.getInt("KEY_BUNDLE_MAX_SIZE", -1)
            if (filePath != null) {
                savedState.filePath = filePath
            }
            if (maxSize > 1) {
                savedState.maxSize = maxSize
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Lets the root take focus while in touch mode.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()

        return binding.root
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)

        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Clears the flag so the next view can request an ad even if a result never arrived.
     */
    override fun onDestroyView() {
        onResultListener = null
        onCloseListener = null
        onErrorListener = null
        onSelectionListener = null
        rewardedInProgress = false
        super.onDestroyView()
    }

    /**
     * Wires the list, toggle, seek bar, buttons and rewarded panel. The toggle is restored to the
     * saved position only on recreation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        runIfFirstCreate(savedInstanceState) {
            initAdSdk()
        }

        binding.magicsRecycler.adapter = adapter
        adapter.setOnItemClickListener { onMagicItemSelected(it) }

        with(binding) {
            // Position 1 is set before the change listener is attached.
            modeToggle.setCheckedTogglePosition(1)
            modeToggle.setOnToggleSwitchChangeListener { position, state ->
                onToggleChanged(position, state)
            }
            seekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    super.onProgressChanged(seekBar, progress, fromUser)
                    // The raw progress value is passed on as the effect alpha.
                    magicView.setEffectAlpha(progress)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    super.onStopTrackingTouch(seekBar)
                    PremiumHelperFacade.logEventForPackage(
                        requireActivity(),
                        "com.elvalia.art_filter",
                        PHEventName.INTENSITY_ADJUSTED
                    )
                }
            })
            applyImage.setOnClickListener { onSaveClicked(it) }
            cancelImage.setOnClickListener { onCloseClicked(it) }

            rewardedView.onProHolderClicked = { onProHolderClicked() }
            rewardedView.onRewardedHolderClicked = { onRewardedHolderClicked() }
        }

        if (savedInstanceState != null) {
            binding.modeToggle.setCheckedTogglePosition(savedState.modPosition)
        }

        // Collection restarts on each resume; each true pro value reapplies the stored style.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                AppVersionProvider.isAppProAsFlow(requireContext().applicationContext)
                    .filter { it == true }
                    .collectLatest {
                        restoreEffect()
                    }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // NewInstanceFactory with this fragment as owner, so the view model lives as long as the
        // fragment.
        rewardedViewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(RewardedAndPlusViewModel::class.java)
        rewardedViewModel?.setModuleName("magiclib")
        // Pushes every panel state into rewardedView while the view is resumed.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                rewardedViewModel?.state?.collectLatest { state ->
                    binding.rewardedView.setViewState(state)
                }
            }
        }

        // The factory receives the same savedState object that this fragment edits and saves.
        viewModel = ViewModelProvider(
            this,
            MagicViewModelFactory(
                requireActivity().application,
                savedState,
                deepLinkData?.styleId
            )
        ).get(MagicImageViewModel::class.java)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Each loaded state replaces the base bitmap in magicView.
                viewModel.loadState.collectLatest {
                    binding.magicView.setSelectedBitmap(it.bitmap)
                }
            }
        }

        // Observed with the view lifecycle, so updates stop when the view is destroyed.
        viewModel.getItemsLiveData().observe(viewLifecycleOwner) { onUiStateChanged(it) }
        viewModel.getResultLiveData().observe(viewLifecycleOwner) { onDownloaderStateChanged(it) }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                if (::viewModel.isInitialized) {
                    // Passes the view model's count of pro items to the rewarded panel.
                    viewModel.proItemCount.collectLatest { proCount ->
                        rewardedViewModel?.setProItemCount(proCount)
                    }
                }
            }
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the shared state under the key that onCreate reads back.
        outState.putParcelable("KEY_FRAGMENT_SAVED_STATE", savedState)
        super.onSaveInstanceState(outState)
    }


    private fun showRewardedResultDialog() {
        // The delayed post can run after the fragment has left its activity, so it returns early
        // then.
        if (activity == null || !isAdded || isDetached) return

        // The dialog receives the reward status at the moment it is shown.
        val dialog = RewardedResultDialogFragment.newInstance(
            RewardAdGate.isRewarded("magiclib")
        )

        dialog.show(childFragmentManager, "RewardedResultDialogFragment")
    }

    companion object {
        /**
         * The bundle keys must match those read in onCreate; a maxSize of 1 or less is ignored
         * there.
         */
        fun newInstance(
            magicDeepLinkData: DeepLinkResult.MagicDeepLinkData,
            filePath: String,
            maxSize: Int
        ): MagicImageFragment =
            MagicImageFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("KEY_BUNDLE_DEEPLINK", magicDeepLinkData)
                    putString("KEY_BUNDLE_FILE_PATH", filePath)
                    putInt("KEY_BUNDLE_MAX_SIZE", maxSize)
                }
            }
    }
}

/*
 * Runs a photo blur editor. On creation it takes the source bitmap from BlurBitmapStore, passes it
 * to SegmentationViewModel and blocks touches until the segmentation stream reports a final
 * result. BackgroundViewModel's LiveData feed background choices into the backgroundSelection and
 * blurImage views, and the seek bar sets the blur strength. Saving takes a bitmap from one of
 * blurImage's observables, sends it either through the filter screen or straight to BlurProcessor,
 * then asks for storage permission before BlurViewModel saves and the share screen opens. Screen
 * state is mirrored into the shared AppContainer object and the saved-instance Bundle, so
 * recreation and back presses can tell which child screen is on top.
 */
package com.elvalia.auto_blur_lib.ui.blur

import ads.AdViewModel
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.core.AppVersionProvider
import app.core.PremiumHelperFacade
import kotlinx.coroutines.launch
import com.elvalia.background_eraser.R
import background.BackgroundViewModel
import background.BackgroundViewModelFactory
import background.BitmapState
import bitmapresult.BitmapResult
import bitmapresult.CurrentBitmapResult
import com.elvalia.adlib.AdContainer
import com.elvalia.adlib.AdNativeDialog
import com.elvalia.auto_blur_lib.data.PathType
import com.elvalia.auto_blur_lib.ui.blur.controller.background.gesture.OnBoardType
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.Origin
import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.SegmentationEvents
import com.elvalia.auto_blur_lib.util.PermissionHelper
import com.telriro.premiumhelper.billing.PurchaseResult
import com.elvalia.billinguilib.events.SubscriptionLaunchType
import com.elvalia.billinguilib.fragment.OnBoardingStrategy
import com.elvalia.billinguilib.fragment.SubscriptionConfig
import com.elvalia.billinguilib.fragment.SubscriptionFragment
import com.elvalia.maskeditlib.ui.MaskEditFragment
import com.elvalia.maskeditlib.ui.MaskEditFragmentRequestData
import aspectratio.viewmodel.CropFragment
import com.elvalia.croppylib.data.CropRequest
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.imagefilterlib.FilterTabConfig
import com.elvalia.imagefilterlib.ImageFilterFragment
import com.elvalia.imagefilterlib.ImageFilterResult
import com.elvalia.imagefilterlib.PresetFilterConfig
import com.elvalia.imagesharelib.ImageShareFragment
import common.AppContainer
import common.BlurAnalytics
import common.BlurBitmapStore
import common.BlurProcessor
import common.PreferenceStore
import common.ShareImageHandler
import databinding.ActivityBlurBinding
import event.BackgroundLoadedEvent
import event.SelectedBackgroundItemChangedEvent
import fileutils.UriPathResolver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import itemstate.BackgroundItemViewState
import seekbar.SeekBarChangeListenerAdapter
import loader.BackgroundLoadResult
import loading.LoadingViewState
import android.util.Log
import model.BlurImageRequest
import model.PermissionCallbacks
import model.SaveParams
import model.SavedBitmapResult
import model.SavedImage
import model.SavedResult
import app.resource.Resource
import app.segmentation.SegmentationResult
import segmentation.SegmentationViewModel
import viewmodel.BlurViewModel
import viewmodel.BlurViewModelFactory
import viewstate.BackgroundViewState
import viewstate.BitmapStateHolder
import viewstate.CategoryViewState
import viewstate.PremiumHolder

/**
 * Hosts the blur editor and coordinates its child fragments (mask edit, crop, filter, share,
 * subscription). Which of them is on top is tracked through AppContainer flags, local booleans and
 * the fragment back stack.
 */
class BlurActivity : AppCompatActivity() {

    /**
     * Inflated at the start of onCreate, before any view access, because every view is reached
     * through it.
     */
    private lateinit var binding: ActivityBlurBinding

    /**
     * Gates onBackPressed: back presses are ignored until a Completed or failure result arrives.
     * It is written to the Bundle and read back so this holds across recreation.
     */
    private var isSegmentationCompleted = false

    /**
     * Created on the first mask edit and reused afterwards, so later opens hand the same instance
     * a fresh source and mask.
     */
    private var maskEditFragment: MaskEditFragment? = null

    // The older mask editor's flag, which nothing raises.
    private var maskEditFlag = false

    /**
     * Set from the IS_FROM_MENU extra. When true, the stored segmented bitmap is shown at once,
     * and after segmentation the menu bitmap becomes the background instead of a default list
     * item.
     */
    private var isFromMenu: Boolean = false

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity reaches STARTED. Picked images go to onPickImageResult.
     */
    private val pickImageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onPickImageResult(result)
        }

    /**
     * Holds only the latest BlurProcessor run. onSaveStarted disposes the previous run before it
     * starts a new one.
     */
    private var saveDisposable: Disposable? = null

    /**
     * Assigned in onCreate. It must exist before backgroundViewModel, whose factory takes its
     * segmentationLoader.
     */
    private var segmentationViewModel: SegmentationViewModel? = null

    /**
     * Assigned in onCreate. It supplies the background list, the selection and the load events
     * observed in observeBackgroundViewModel.
     */
    private var backgroundViewModel: BackgroundViewModel? = null
    /**
     * Created with NewInstanceFactory in onCreate. It only shows an ad for non-pro users, and
     * applyPremiumFlag clears that ad.
     */
    private var adViewModel: AdViewModel? = null

    /**
     * Kept with selectedItem in AppContainer in onSaveInstanceState. It is read back on restore
     * and reapplied by updateBlurState while isRestoring is set.
     */
    private var selectedPosition: Int = 0
    /**
     * Seeded from the view model's initial item state. It is replaced when the menu bitmap is
     * applied and is round-tripped through AppContainer on recreation.
     */
    private var selectedItem: BackgroundItemViewState? = null
    /**
     * Built on first use through getBlurViewModel, with BlurViewModelFactory and the application.
     */
    private val blurViewModelLazy = lazy {
        ViewModelProvider(this, BlurViewModelFactory(application)).get(
            BlurViewModel::class.java
        )
    }
    /**
     * Built on first use through getPermissionHelper, so storage permission handling has no cost
     * until a save or a gallery pick.
     */
    private val permissionHelperLazy = lazy { PermissionHelper(this) }
    private var blurProcessor: BlurProcessor? = null
    /**
     * Holds the segmentation subscription. It is disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds the applied and segmented bitmap subscriptions started from the save button. It is
     * disposed in onDestroy.
     */
    private val viewDisposables = CompositeDisposable()

    /**
     * Raised in onRestoreInstanceState. onBackgroundLoaded then restores the background and blur
     * progress from AppContainer instead of the event, and updateBlurState lowers it after
     * reselecting the saved item.
     */
    private var isRestoring: Boolean = false
    /**
     * Sent to analytics and put into SaveParams. Item clicks set it to "none", "gallery" or the
     * item id (empty when the id is null); it keeps "None" if no item is ever clicked.
     */
    private var selectedBackgroundId: String = "None"
    /**
     * Raised when the gallery picker launches and lowered after a crop or a back press. While
     * raised, back simply pops the top fragment.
     */
    private var isGalleryOpened: Boolean = false
    /**
     * Raised by the pro button. While raised, back pops the subscription screen without other UI
     * changes.
     */
    private var isProButtonClicked: Boolean = false
    /**
     * Taken from the clicked item's pro value, with null counting as not pro. It decides between
     * showing the save button and showing the pro button.
     */
    private var isPremiumBackground: Boolean = false
    /**
     * While true, showAdIfNeeded shows no interstitial. It is raised in onSaveStarted and lowered
     * after a failed save or once the save call is made.
     */
    private var isSaveStarted: Boolean = false

    /**
     * Ensures the scan in onItemsLoaded finds a matching background at most once.
     */
    private var isBackgroundFound: Boolean = false
    /**
     * Index of the matched background, used by the one-time preselection in onBackgroundLoaded.
     */
    private var selectedItemIndex: Int = 0
    /**
     * The matched background item, passed to selectBackground during the one-time preselection.
     */
    private var savedItemViewState: BackgroundItemViewState? = null
    /**
     * Raised when a match is found. Together with isShowed it triggers the preselection on the
     * next background load.
     */
    private var isNotified: Boolean = false
    /**
     * Marks that the preselection has already run, so later background loads do not repeat it.
     */
    private var isShowed: Boolean = false
    /**
     * The user-supplied background (cropped gallery image or menu bitmap). It is kept in
     * AppContainer so recreation can show it again when the custom background flag is set.
     */
    private var currentBackgroundBitmapResult: CurrentBitmapResult? = null
    /**
     * When true, back at the root finishes with RESULT_OK instead of asking for confirmation.
     */
    private var isFromStory = false

    companion object {
        /**
         * Shared by the dialog data and the result listener, so the listener receives only this
         * dialog's result.
         */
        private const val CANCEL_EDITING_REQUEST_KEY = "auto_blur_cancel_editing"
    }

    /**
     * On restore it reselects the saved item in the background view model once, then clears the
     * selection view's items and republishes blurImage's matrix to AppContainer. During onCreate,
     * onRestoreInstanceState has not run yet and backgroundViewModel is still null, so only the
     * clearing and the matrix step take effect there.
     */
    private fun updateBlurState() {
        if (isRestoring) {
            selectedItem?.let {
                backgroundViewModel?.selectBackground(selectedPosition, it)
            }
            isRestoring = false
        }

        binding.backgroundSelection.clearItems()
        AppContainer.setBlurMatrix(binding.blurImage.blurMatrix)
    }

    /**
     * Subscribes on the io scheduler and delivers results on the main thread, so
     * onSegmentationStatus can touch views and window flags. It uses !!, so it must run after
     * segmentationViewModel is assigned.
     */
    private fun observeSegmentation(isPhotoMixer: Boolean) {
        disposables.add(
            segmentationViewModel!!.segmentationLoader.observe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    onSegmentationStatus(isPhotoMixer, result)
                })
    }

    /**
     * On each click the item's pro value and the premium state set which controls show. For
     * example, a non-premium user tapping a pro item gets save GONE and the pro button and badge
     * VISIBLE, while a premium user always gets save. The view model is told about the selection
     * last.
     */
    private fun initializeBackgroundView() {
        binding.backgroundSelection.addItemClickListener { position, itemViewState ->
            isPremiumBackground = itemViewState.item.background.pro ?: false
            selectedBackgroundId = when (itemViewState) {
                is BackgroundItemViewState.None -> "none"
                is BackgroundItemViewState.Item -> itemViewState.item.background.backgroundId ?: ""
                is BackgroundItemViewState.Gallery -> "gallery"
            }
            BlurAnalytics.sendBackground(selectedBackgroundId)
            val isPremium = AppVersionProvider.isAppPro(this@BlurActivity)
            binding.saveButton.visibility =
                if (isPremium || !isPremiumBackground) View.VISIBLE else View.GONE
            binding.proButton.visibility =
                if (isPremium || !isPremiumBackground) View.GONE else View.VISIBLE
            binding.proBadge.visibility =
                if (isPremium || !isPremiumBackground) View.GONE else View.VISIBLE
            // A null backgroundId becomes the text "null" here, because Kotlin's toString on a
            // nullable value does not throw.
            SegmentationEvents.INSTANCE.sendBackgroundItemSelectedEvent(
                itemViewState.item.background.backgroundId.toString()
            )
            backgroundViewModel?.selectBackground(position, itemViewState)
        }
    }

    /**
     * Applied only when the view model provides a configuration. Otherwise the selection view
     * keeps its own.
     */
    private fun applyBackgroundConfiguration() {
        val configuration = backgroundViewModel?.itemViewConfiguration
        if (configuration != null) {
            binding.backgroundSelection.setItemViewConfiguration(configuration)
        }
    }


    /**
     * Sets blurImage to moving and publishes its matrix before wiring the toolbar buttons.
     */
    private fun setupClickListeners() {
        binding.blurImage.isMoving = true
        AppContainer.setBlurMatrix(binding.blurImage.blurMatrix)

        binding.backButton.setOnClickListener {
            onBackClicked()
        }

        binding.proButton.setOnClickListener {
            onProClicked()
        }

        binding.saveButton.setOnClickListener {
            onSaveClicked()
        }
    }

    /**
     * Routes through onBackPressed so the toolbar back button follows the same layered closing
     * rules as the system back button.
     */
    private fun onBackClicked() {
        onBackPressed()
    }

    /**
     * Raising the flag first lets onBackPressed pop the subscription screen without touching other
     * state.
     */
    private fun onProClicked() {
        isProButtonClicked = true
        openSubscriptionFragment()
    }

    /**
     * Any current result that is not Edited, including a null result, goes the filter route: the
     * applied bitmap later opens the filter screen, and the filter flag is raised first so back
     * handling knows the filter is on top. An Edited result skips the filter and is saved straight
     * from the segmented bitmap.
     */
    private fun onSaveClicked() {
        val currentBitmapResult = binding.blurImage.currentBitmapResult
        if (currentBitmapResult?.bitmapResult !is BitmapResult.Edited) {
            BlurAnalytics.sendApplyClick()
            AppContainer.setFilterShown(true)
            subscribeAppliedBitmap()
        } else {
            subscribeSegmentedBitmap()
        }
    }

    /**
     * The confirm button leads into the mask editor.
     */
    private fun setupConfirmButton() {
        binding.confirmButton.setOnClickListener {
            onConfirmClicked()
        }
    }

    /**
     * Passes the current segmented bitmap to an existing mask editor (nothing happens if none was
     * created yet) and marks mask edit as shown. The editor opens only when a segmented bitmap
     * exists.
     */
    private fun onConfirmClicked() {
        BlurAnalytics.sendConfirm()
        maskEditFragment?.setMaskBitmap(AppContainer.getSegmentedBitmap())
        AppContainer.setMaskEditShown(true)
        if (AppContainer.getSegmentedBitmap() != null) {
            openEditFragment()
        }
    }

    /**
     * The order of steps matters. The binding exists before any view access, segmentationViewModel
     * exists before the background factory uses its loader, and the segmentation subscription
     * exists before segment() is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBlurBinding.inflate(layoutInflater)
        setContentView(binding.root)
        isFromStory = intent.getBooleanExtra("KEY_IS_FROM_STORY", false)
        binding.setState(BitmapStateHolder(null))

        // False when KEY_PATH_TYPE is missing, because getParcelableExtra then returns null. It
        // drives the premium holder and which list index is preselected after segmentation (1 for
        // the photo mixer, otherwise 0).
        val isPhotoMixer =
            intent.getParcelableExtra<PathType>("KEY_PATH_TYPE") == PathType.PHOTO_MIXER
        binding.setPremium(PremiumHolder(isPhotoMixer))

        // Any exception while setting up premium observation is swallowed, so the screen still
        // opens. Premium state then comes only from the stored AppVersionProvider state.
        try {
            setupBillingClientObservables()
        } catch (ignored: Exception) {
        }

        handleStartedIntent()

        // finish() does not return, so the rest of onCreate still runs. the ?.let below then
        // skips starting segmentation.
        if (BlurBitmapStore.getSourceBitmap() == null) {
            Toast.makeText(this, R.string.square_lib_load_error, Toast.LENGTH_SHORT).show()
            finish()
        }

        val adViewModelFactory = ViewModelProvider.NewInstanceFactory()
        adViewModel = ViewModelProvider(this, adViewModelFactory).get(AdViewModel::class.java)

        // Native ad dialog and ad container are set up only for users who are not pro.
        if (!AppVersionProvider.isAppPro(this)) {
            adViewModel!!.showAd(AdNativeDialog(this, -1))
            AdContainer(this, binding.adContainer)
        }

        // Only user drags change the blur and the stored progress. Setting the progress in code,
        // as onBackgroundLoaded does on restore, arrives with fromUser false and does not loop
        // back here.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    binding.blurImage.updateBlur(progress, true)
                    AppContainer.setProgress(progress)
                }
            }
        })

        updateBlurState()

        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        segmentationViewModel =
            ViewModelProvider(this, factory).get(SegmentationViewModel::class.java)

        val segmentationLoader = segmentationViewModel!!.segmentationLoader
        val backgroundFactory = BackgroundViewModelFactory(segmentationLoader, application)
        backgroundViewModel =
            ViewModelProvider(this, backgroundFactory).get(BackgroundViewModel::class.java)

        // Starts with the loading state off, so nothing is shown as loading before a gallery image
        // is requested.
        getBlurViewModel().setLoading(false)
        observeBackgroundViewModel()
        initializeBackgroundView()
        observeSegmentation(isPhotoMixer)

        blurProcessor = BlurProcessor(applicationContext)
        // No source bitmap means segmentation never starts. The activity has already been asked to
        // finish at this point.
        BlurBitmapStore.getSourceBitmap()?.let { bitmap ->
            segmentationViewModel?.segment(bitmap)
        }
        setupClickListeners()
        // Runs after backgroundViewModel is assigned, since it reads that view model's
        // configuration.
        applyBackgroundConfiguration()
        setupConfirmButton()
        observeMainViewModel()
    }

    /**
     * Object state (selection and custom background) comes back from AppContainer and the booleans
     * come from the Bundle. Raising isRestoring makes later background callbacks restore the saved
     * state instead of resetting it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        selectedItem = AppContainer.getSelectedItem()
        selectedPosition = AppContainer.getSelectedPosition()
        currentBackgroundBitmapResult = AppContainer.getCurrentBitmapResult()
        isGalleryOpened = savedInstanceState.getBoolean("IS_GALLERY_OPENED")
        isProButtonClicked = savedInstanceState.getBoolean("IS_BUTTON_PRO_CLICKED")
        isSaveStarted = savedInstanceState.getBoolean("IS_SAVE_STARTED")
        isNotified = savedInstanceState.getBoolean("IS_NOTIFIED")
        isShowed = savedInstanceState.getBoolean("IS_SHOWED")
        isBackgroundFound = savedInstanceState.getBoolean("IS_FOUND")
        isRestoring = true
        isSegmentationCompleted = savedInstanceState.getBoolean("key_is_segmentation_completed")

        // A pending notification is consumed here: the flag is lowered and the selection view's
        // notification is cleared.
        if (isNotified) {
            isNotified = false
            binding.backgroundSelection.clearNotification()
        }

        // Any filter, mask edit or crop fragment that the fragment manager recreated is removed
        // and its back stack entry popped, so the screen reopens on the main editor.
        if (AppContainer.isFilterShown()) {
            try {
                val fragment = supportFragmentManager.findFragmentById(R.id.filterFragmentContainer)
                if (fragment != null) {
                    supportFragmentManager.beginTransaction().remove(fragment)
                        .commitAllowingStateLoss()
                }
                supportFragmentManager.popBackStack()
            } catch (e: Error) {
                Log.e("BlurActivity", "", e)
            }
        }

        if (AppContainer.isMaskEditShown()) {
            try {
                val fragment = supportFragmentManager.findFragmentById(R.id.main_layout)
                if (fragment != null) {
                    supportFragmentManager.beginTransaction().remove(fragment)
                        .commitAllowingStateLoss()
                }
                supportFragmentManager.popBackStack()
            } catch (e: Error) {
                Log.e("BlurActivity", "", e)
            }
        }

        if (AppContainer.isCropShown()) {
            try {
                val fragment = supportFragmentManager.findFragmentById(R.id.crop_container)
                if (fragment != null) {
                    supportFragmentManager.beginTransaction().remove(fragment)
                        .commitAllowingStateLoss()
                }
                supportFragmentManager.popBackStack()
                // Only the crop flag is reset here. The filter and mask flags keep their stored
                // values.
                AppContainer.setCropShown(false)
            } catch (e: Error) {
                Log.e("BlurActivity", "", e)
            }

        }

    }

    /**
     * Objects go to AppContainer and booleans to the Bundle. The keys must match those read in
     * onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppContainer.setSelectedItem(selectedItem)
        AppContainer.setCurrentBitmapResult(currentBackgroundBitmapResult)
        AppContainer.setSelectedPosition(selectedPosition)
        outState.putBoolean("IS_GALLERY_OPENED", isGalleryOpened)
        outState.putBoolean("IS_BUTTON_PRO_CLICKED", isProButtonClicked)
        outState.putBoolean("IS_SAVE_STARTED", isSaveStarted)
        outState.putBoolean("IS_NOTIFIED", isNotified)
        outState.putBoolean("IS_SHOWED", isShowed)
        outState.putBoolean("IS_FOUND", isBackgroundFound)
        outState.putBoolean("key_is_segmentation_completed", isSegmentationCompleted)

    }

    /**
     * Disposes all Rx work before super, so no subscriber touches views after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        disposables.dispose()
        viewDisposables.dispose()
        saveDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Seeds selectedItem from the view model before observing. All four observers are tied to this
     * activity's lifecycle.
     */
    private fun observeBackgroundViewModel() {
        selectedItem = backgroundViewModel!!.getInitialItemViewState()
        backgroundViewModel!!.apply {
            backgroundLiveData.observe(
                this@BlurActivity,
                Observer { event ->
                    onBackgroundLoaded(event)
                })
            categoryLiveData.observe(
                this@BlurActivity,
                Observer { item ->
                    onSelectionUpdated(item)
                })
            selectedLiveData.observe(
                this@BlurActivity,
                Observer { event ->
                    onBackgroundStateChanged(event)
                })
            backgroundsLiveData.observe(
                this@BlurActivity,
                Observer { state ->
                    onItemsLoaded(state)
                })
        }
    }

    /**
     * Binds every state. Only while no match has been found and the list has more than 24 items,
     * it scans for items whose backgroundUrl contains AppContainer.premiumPrefix(). The loop does
     * not stop early, so the last match wins: matches at 3 and 10 leave index 10.
     */
    private fun onItemsLoaded(state: BackgroundViewState?) {
        if (state == null) return
        binding.backgroundSelection.bindBackgroundViewState(state)
        if (!isBackgroundFound && state.backgroundItems.size > 24) {
            // Looks for the previously used background among the loaded items
            state.backgroundItems.forEachIndexed { index, item ->
                if (item.item.background.backgroundUrl.toString()
                        .contains(AppContainer.premiumPrefix())
                ) {
                    savedItemViewState = item
                    selectedItemIndex = index
                    isNotified = true
                    isBackgroundFound = true
                }
            }
        }
    }

    /**
     * On restore, a non-custom background is taken first from AppContainer's Loaded result, then
     * from the saved item's result, then from the event. A custom background comes from
     * currentBackgroundBitmapResult. Blur progress is restored after that. Otherwise the event's
     * result is shown and stored for later restores.
     */
    private fun onBackgroundLoaded(event: BackgroundLoadedEvent) {
        if (isRestoring) {
            if (!AppContainer.isCustomBackground()) {
                val savedLoadResult = AppContainer.getBackgroundLoadResult()
                if (savedLoadResult is BackgroundLoadResult.Loaded) {
                    binding.blurImage.setBackgroundLoadResult(savedLoadResult)
                } else if (AppContainer.getSelectedItem()?.backgroundLoadResult != null) {
                    AppContainer.getSelectedItem()?.backgroundLoadResult?.let {
                        binding.blurImage.setBackgroundLoadResult(it)
                    }
                } else {
                    binding.blurImage.setBackgroundLoadResult(event.itemViewState.backgroundLoadResult)
                }
            } else {
                currentBackgroundBitmapResult?.let {
                    binding.blurImage.setCurrentBackgroundBitmapResult(it)
                }
            }
            binding.seekBar.progress = AppContainer.getProgress()
            binding.blurImage.updateBlur(AppContainer.getProgress(), true)
        } else {
            binding.blurImage.setBackgroundLoadResult(event.itemViewState.backgroundLoadResult)
            AppContainer.setBackgroundLoadResult(event.itemViewState.backgroundLoadResult)
        }

        // One-time preselection of the background found in onItemsLoaded. It selects the item in
        // the view model and the view, then refreshes the blur state.
        if (!isShowed && isNotified) {
            savedItemViewState?.let {
                backgroundViewModel?.selectBackground(selectedItemIndex, it)
            }
            binding.backgroundSelection.selectItem(selectedItemIndex)
            updateBlurState()
            isShowed = true
        }

        // The gallery item carries the id "-1"
        if (event.itemViewState.backgroundLoadResult?.backgroundItem?.backgroundId == "-1") {
            selectFromGallery()
        }

        // The background onboarding hint appears for any origin other than NONE.
        if (event.itemViewState.item.origin != Origin.NONE) {
            binding.onBoardingView.showOnBoarding(OnBoardType.BACKGROUND)
        }
    }

    private fun onSelectionUpdated(item: CategoryViewState) {
        binding.backgroundSelection.bindCategoryViewState(item)
    }

    /**
     * Forwards the selection change to the view. Any index above 0 switches blurImage to moving.
     */
    private fun onBackgroundStateChanged(event: SelectedBackgroundItemChangedEvent) {
        binding.backgroundSelection.onSelectedItemChanged(event)
        if (event.selectedIndex > 0) {
            binding.blurImage.isMoving = true
        }
    }

    /**
     * bitmapLiveData carries gallery loads into the crop screen, imageSavedLiveData carries
     * finished saves into the share screen, and loadingLiveData drives the loading binding.
     */
    private fun observeMainViewModel() {
        val viewModel = getBlurViewModel()

        viewModel.apply {
            bitmapLiveData.observe(
                this@BlurActivity,
                Observer { t ->
                    onBitmapReceived(t)

                })

            imageSavedLiveData.observe(
                this@BlurActivity,
                Observer { t ->
                    onImageSaved(t)
                })

            loadingLiveData.observe(
                this@BlurActivity,
                Observer { state ->
                    onLoadingStateChanged(state)
                })
        }
    }

    /**
     * A null bitmap is ignored, so no crop screen opens.
     */
    private fun onBitmapReceived(bitmap: Bitmap?) {
        bitmap?.let {
            startCropFragment(it)
        }
    }

    /**
     * Adds the share screen on the back stack and raises the share flag, so the next back press
     * just pops it. Finishing the share ends the activity with RESULT_OK.
     */
    private fun onImageSaved(savedImage: SavedImage) {
        ShareImageHandler(this, savedImage.dstFile)
        AppContainer.setShareShown(true)
        // Start sharing fragment.
        val shareFragment =
            ImageShareFragment.createFragment(savedImage.dstFile.absolutePath)
        shareFragment.setOnFinished {
            BlurAnalytics.sendShareFinished()
            setResultAndFinish()
        }
        shareFragment.setOnBackClicked { onBackPressed() }
        supportFragmentManager
            .beginTransaction()
            .add(R.id.image_share_fragment_container, shareFragment, "image_share_fragment")
            .addToBackStack("image_share_fragment")
            .commitAllowingStateLoss()
    }

    /**
     * executePendingBindings applies the new loading state right away rather than on the next
     * frame.
     */
    private fun onLoadingStateChanged(state: LoadingViewState?) {
        binding.setLoadingState(state)
        binding.executePendingBindings()
    }

    /**
     * Progress, Completed, and every other result treated as a failure. Progress shows the loader
     * and blocks touches. Completed stores the mask, picks a background and unblocks touches. A
     * failure shows a toast and leaves through super.onBackPressed, which skips this class's
     * override and its cancel dialog.
     */
    private fun onSegmentationStatus(
        isPhotoMixer: Boolean,
        result: SegmentationResult
    ) {
        val flagNotTouch = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        if (result is SegmentationResult.Progress) {
            isSegmentationCompleted = false
            binding.loadingView.visibility = View.VISIBLE
            // Blocks touches while segmentation is running
            window?.setFlags(flagNotTouch, flagNotTouch)
        } else if (result is SegmentationResult.Completed) {
            isSegmentationCompleted = true
            binding.saveButton.visibility = View.VISIBLE
            binding.loadingView.visibility = View.GONE
            // The same bitmap is stored twice. The segmented copy is replaced by later mask edits,
            // while the segmentation result keeps the original.
            AppContainer.setSegmentationResult(result.bitmap)
            AppContainer.setSegmentedBitmap(result.bitmap)
            if (isFromMenu) {
                loadBitmapFromMenu()
            } else {
                // Selection is skipped when the background list has not loaded yet.
                backgroundViewModel?.let { viewModel ->
                    val position = if (isPhotoMixer) 1 else 0
                    viewModel.backgroundsLiveData.value?.backgroundItems?.get(position)?.let { item ->
                        viewModel.selectBackground(position, item)
                    }
                }
            }

            // Touches are re-enabled in both terminal branches. Without this the screen would stay
            // untouchable after the first Progress.
            window?.clearFlags(flagNotTouch)
            result.bitmap?.let {
                binding.blurImage.setSegmentedBitmap(it)
            }
        } else {
            isSegmentationCompleted = true
            window?.clearFlags(flagNotTouch)
            Toast.makeText(this, R.string.dialog_no_segment, Toast.LENGTH_SHORT).show()
            super.onBackPressed()
        }
        binding.executePendingBindings()

    }

    /**
     * Analytics get the drawn-on flag only when a mask came back. The editor closes either way.
     */
    private fun onMaskResult(bitmap: Bitmap?, flag: Boolean) {
        if (bitmap != null) {
            BlurAnalytics.setFlag(flag)
        }
        showSegmentedBitmap(bitmap)
    }

    /**
     * Without a source bitmap, nothing opens.
     */
    private fun openEditFragment() {
        BlurBitmapStore.getSourceBitmap()?.let { bitmap ->
            onEditFragmentReady(bitmap)
        }
    }

    /**
     * Opens the mask edit fragment for the given source bitmap.
     */
    private fun onEditFragmentReady(it: Bitmap) {
        // Reuses the existing editor instance if there is one.
        if (maskEditFragment == null) {
            maskEditFragment = MaskEditFragment.newInstance(MaskEditFragmentRequestData.createDefault())
        }

        // Source and mask are reset on every open, so the editor always starts from the latest
        // stored mask.
        maskEditFragment?.setSourceBitmap(it)
        maskEditFragment?.setMaskBitmap(AppContainer.getSegmentedBitmap())
        maskEditFragment?.setOnCancelListener {
            onBackPressed()
        }
        // The flag tells whether the mask was drawn on (the older editor sent whether undo was
        // possible).
        maskEditFragment?.setOnResultListener { result ->
            onMaskResult(result.maskBitmap, result.currentDrawingDataList.isNotEmpty())
        }

        // replace with a back stack entry lets popBackStack or back close the editor and bring the
        // previous content back.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_layout, maskEditFragment!!, "Segment_Fragment")
            .addToBackStack("segment_fragment")
            .commitAllowingStateLoss()
        AppContainer.setMaskEditShown(true)

        // Controls stay hidden while editing. showSegmentedBitmap and onBackPressed show them
        // again.
        binding.saveButton.visibility = View.INVISIBLE
        binding.controlsLayout.visibility = View.INVISIBLE

    }

    /**
     * Shows the edited segmented bitmap and closes the mask edit fragment.
     */
    private fun showSegmentedBitmap(bitmap: Bitmap?) {
        // Shows an interstitial if allowed before the controls come back.
        showAdIfNeeded()
        binding.controlsLayout.visibility = View.VISIBLE
        binding.saveButton.visibility = View.VISIBLE

        // A null mask leaves the current segmented bitmap as it was.
        if (bitmap != null) {
            binding.blurImage.setSegmentedBitmap(
                bitmap,
                false,
            )
            AppContainer.setSegmentedBitmap(bitmap)
        }


        // Removes the editor from main_layout and pops its entry, then clears the shown flag.
        try {
            val fragment = supportFragmentManager.findFragmentById(R.id.main_layout)
            if (fragment != null) {
                supportFragmentManager.beginTransaction().remove(fragment).commit()
            }
            supportFragmentManager.popBackStack()
        } catch (e: Error) {
            Log.e("BlurActivity", "", e)
        }

        AppContainer.setMaskEditShown(false)

    }

    /**
     * Opens filter fragment for applying filters to the selected image.
     */
    private fun openFilterFragment(bitmap: Bitmap) {
        // Default tab and preset configs, so each filter session starts without presets.
        val fragmentConfig = FilterTabConfig.createDefault()
        val presetFilterConfig = PresetFilterConfig()

        // The filter screen keeps its own ad and pro rules (it has no ads config to pass).
        val fragment =
            ImageFilterFragment.newInstance(
                fragmentConfig,
                presetFilterConfig = presetFilterConfig
            )
        // A confirmed filter result goes straight on to saving.
        fragment.setFilterOnConfigListener { result ->
            onFilterResultReceived(result)
        }
        fragment.setOnBackPressedListener {
            onBackPressed()
        }
        // The type passed by the filter screen becomes the subscription launch type.
        fragment.setOnFileNameListener { type ->
            // Prepare fragment configuration.
            val configuration = SubscriptionConfig(
                SubscriptionLaunchType(type),
                OnBoardingStrategy.DONT_ONBOARD,
                null
            )

            // Start fragment.
            SubscriptionFragment.show(
                supportFragmentManager,
                R.id.pro_fragment_container,
                configuration,
                { result ->
                    if (result.isSuccess) {
                        // After a purchase the premium flag is applied to this screen as well; the
                        // filter screen reads the premium state itself.
                        applyPremiumFlag(true)
                    }
                }, {})
        }
        // A filter error closes the whole activity after the toast.
        fragment.setOnErrorListener {
            Toast.makeText(this, "Error while saving.", Toast.LENGTH_SHORT)
                .show()
            finish()
        }
        // The bitmap is handed over before the transaction is committed.
        fragment.setBitmap(bitmap)
        supportFragmentManager
            .beginTransaction()
            .add(
                R.id.filterFragmentContainer,
                fragment,
                "filter_Fragment"
            )
            .addToBackStack("filter_fragment")
            .commitAllowingStateLoss()
    }

    /**
     * Collects in lifecycleScope, so collection stops when the activity is destroyed. Only true
     * values change the UI, because applyPremiumFlag ignores false.
     */
    private fun setupBillingClientObservables() {
        lifecycleScope.launch {
            AppVersionProvider.isAppProAsFlow(this@BlurActivity)
                .collect { isPremium ->
                    onProStatusReceived(isPremium)
                }
        }
    }

    private fun onProStatusReceived(isPremium: Boolean) {
        applyPremiumFlag(isPremium)
    }

    /**
     * Runs before segmentation starts, so a stored menu mask is visible at once.
     */
    private fun handleStartedIntent() {
        isFromMenu = intent.getBooleanExtra("IS_FROM_MENU", false)
        if (isFromMenu) {
            val segmentedBitmap = AppContainer.getSegmentedBitmap()
            if (segmentedBitmap != null) {
                binding.blurImage.setSegmentedBitmap(segmentedBitmap)
            }
        }
    }

    /**
     * subscribeOn puts the upstream work on io, whatever its position in the chain. observeOn
     * delivers results on the main thread for the view updates.
     */
    private fun subscribeAppliedBitmap() {
        viewDisposables.add(
            binding.blurImage.appliedBitmapObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { event ->
                    onAppliedBitmapResult(event)
                })
    }

    /**
     * Every state is bound to the layout. On success the save button and toolbar are hidden and
     * the filter opens with data!!, which relies on a successful state carrying data. Errors are
     * only logged.
     */
    private fun onAppliedBitmapResult(event: BitmapState<Bitmap>) {
        binding.setState(BitmapStateHolder(event))
        binding.executePendingBindings()

        if (event.isSuccess()) {
            binding.saveButton.visibility = View.INVISIBLE
            binding.toolbarLayout.visibility = View.GONE
            showAdIfNeeded()
            openFilterFragment(event.data!!)
        } else if (event.isError()) {
            event.error?.let {
                Log.e("BlurActivity", "", it)
            }
        }
    }

    private fun subscribeSegmentedBitmap() {
        viewDisposables.add(
            binding.blurImage.segmentedBitmapObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { event ->
                    onSegmentedBitmapResult(event)
                })
    }

    /**
     * On success the bitmap is saved with an empty PresetFilterConfig, so the filter id and effect
     * id come out null and the adjustment id comes out "".
     */
    private fun onSegmentedBitmapResult(event: BitmapState<Bitmap>) {
        binding.setState(BitmapStateHolder(event))
        binding.executePendingBindings()

        if (event.isSuccess()) {
            showAdIfNeeded()
            onSaveStarted(ImageFilterResult(event.data, null, PresetFilterConfig()))
        } else if (event.isError()) {
            event.error?.let {
                Log.e("BlurActivity", "", it)
            }
        }
    }

    /**
     * Only a successful resource acts. Example ids: adjustment presets "a" and "b" give "a,b". The
     * effect id is the overlay preset's id, or the glitch preset's id when there is no overlay.
     */
    private fun onSaveResult(result: ImageFilterResult, resource: Resource<SavedBitmapResult>) {
        if (resource.isSuccess()) {
            Toast.makeText(this, R.string.saved_to_gallery, Toast.LENGTH_SHORT).show()

            val backgroundId = selectedBackgroundId
            val filterId = result.presetFilterConfig.filterPreset?.filterId
            val adjustmentId = result.presetFilterConfig.adjustPresets.joinToString(",") { it.filterId }
            val effectId = (result.presetFilterConfig.overlayPreset ?: result.presetFilterConfig.glitchPreset)?.filterId
            val blurProgress = binding.seekBar.progress.toString()

            // Falls back to BACKGROUND when the extras or KEY_PATH_TYPE are missing.
            val pathType: PathType = intent.extras
                ?.getParcelable<PathType>("KEY_PATH_TYPE") ?: PathType.BACKGROUND
            val saveParams = SaveParams(
                backgroundId,
                filterId,
                adjustmentId,
                effectId,
                blurProgress,
                pathType
            )

            // The preference defaults to true until onFirstSave writes false, so the first-save
            // event goes out only once per stored preferences.
            if (isFirstSave()) {
                onFirstSave()
                BlurAnalytics.sendSaveFirst(saveParams)
            } else {
                BlurAnalytics.sendSave(saveParams)
            }

            // The permission request and the copy run only when the result carries a file.
            if (resource.getData() != null && resource.getData()!!.file != null) {
                askPermissionForFileCopy(
                    SavedResult(
                        resource.getData()?.bitmap,
                        resource.getData()?.file?.absolutePath
                    )
                )
            }
        }
    }

    /**
     * Lowers the save flag so interstitials can show again, and tells the user the save failed.
     */
    private fun onSaveError(throwable: Throwable) {
        isSaveStarted = false
        Toast.makeText(this, R.string.save_fail_text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Raising the flag blocks interstitials during saving. Any earlier run is disposed before the
     * new one starts.
     */
    private fun onSaveStarted(result: ImageFilterResult) {
        isSaveStarted = true
        AppContainer.setLastSavedUri("AUTO_BLUR_BACKGROUND_URI")
        saveDisposable?.dispose()
        startSaving(result)
    }

    /**
     * Nothing runs while blurProcessor is null. result.bitmap is dereferenced with !!.
     */
    private fun startSaving(result: ImageFilterResult) {
        blurProcessor?.let {
            saveDisposable = it
                .process(result.bitmap!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ resource ->
                    onSaveResult(result, resource)
                }, { throwable ->
                    onSaveError(throwable)
                })
        }
    }

    /**
     * Two of the callbacks launch the picker, one opens the settings screen for the first storage
     * permission, and one does nothing.
     */
    private fun selectFromGallery() {
        val permissionHelper = getPermissionHelper()
        val permissions = PermissionHelper.storagePermissions()
        permissionHelper.requestPermissions(this@BlurActivity, permissions, 124, {
            launchGalleryPicker()
        }, {

        }, PermissionCallbacks({
            launchGalleryPicker()
        }, {
            getPermissionHelper().openSettings(PermissionHelper.storagePermissions()[0])
        }))
    }

    /**
     * The gallery flag is raised before launching, so a later back press just pops. A device
     * without a matching picker gets a toast instead of a crash.
     */
    private fun launchGalleryPicker() {
        isGalleryOpened = true
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        galleryIntent.type = "image/*"
        try {
            pickImageLauncher.launch(galleryIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.save_image_lib_no_gallery, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A cancelled pick, a missing Uri or an unresolved path ends silently.
     */
    private fun onPickImageResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val data: Uri = result.data?.data ?: return
            val imagePath = UriPathResolver.getPath(this, data) ?: return
            requestImageLoad(imagePath)
        }
    }

    /**
     * The loaded bitmap comes back through bitmapLiveData, and onBitmapReceived opens the crop
     * screen with it.
     */
    private fun requestImageLoad(imagePath: String) {
        getBlurViewModel().requestLoad(BlurImageRequest(imagePath, 1500))
    }

    /**
     * The first callback applies premium. The second lowers the pro flag and may show an
     * interstitial.
     */
    private fun openSubscriptionFragment() {
        SubscriptionFragment.show(
            supportFragmentManager,
            R.id.pro_fragment_container,
            SubscriptionConfig(
                SubscriptionLaunchType.defaultType(),
                OnBoardingStrategy.DONT_ONBOARD,
                null
            ),
            {
                applyPremiumFlag(true)
            },
            {
                isProButtonClicked = false
                showAdIfNeeded()
            }
        )
    }

    /**
     * The crop flag is raised first, so showAdIfNeeded stays quiet while cropping. A result marks
     * position 1, wraps the cropped bitmap as the custom background, raises the custom flag so
     * restores use it, and closes through super.onBackPressed, skipping this class's ad and flag
     * handling.
     */
    private fun startCropFragment(bitmap: Bitmap) {
        AppContainer.setCropShown(true)
        val fragment = CropFragment.newInstance(CropRequest(true, true))
        fragment.setBitmap(bitmap)

        fragment.setOnCropResultListener { result ->
            backgroundViewModel?.selectPosition(1)
            currentBackgroundBitmapResult =
                CurrentBitmapResult(BitmapResult.Cropped(null, result.croppedBitmap))
            currentBackgroundBitmapResult?.let {
                binding.blurImage.setCurrentBackgroundBitmapResult(it)
            }

            AppContainer.setCustomBackground(true)
            AppContainer.setCropShown(false)
            isGalleryOpened = false
            binding.controlsLayout.visibility = View.VISIBLE
            binding.saveButton.visibility = View.VISIBLE
            super.onBackPressed()
        }

        fragment.setOnCropCancelListener {
            AppContainer.setCropShown(false)
            super.onBackPressed()
        }

        binding.saveButton.visibility = View.INVISIBLE
        binding.controlsLayout.visibility = View.INVISIBLE

        // Added without a tag on the back stack, so popping that entry removes it.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.image_crop_container, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * Both callbacks that save also lower the save flag, which lets interstitials show again.
     */
    private fun askPermissionForFileCopy(readyToSaveBitmapData: SavedResult) {
        val permissionHelper = getPermissionHelper()
        val permissions = PermissionHelper.storagePermissions()
        permissionHelper.requestPermissions(this@BlurActivity, permissions, 128, {
            getBlurViewModel().save(readyToSaveBitmapData)
            isSaveStarted = false
        }, {

        }, PermissionCallbacks({
            getBlurViewModel().save(readyToSaveBitmapData)
            isSaveStarted = false
            disposables.dispose()
            saveDisposable?.dispose()
        }, {
            getPermissionHelper().openSettings(PermissionHelper.storagePermissions()[0])
        }))
    }

    /**
     * Redraws the blur view when a bitmap came back, then starts saving the result in every case.
     */
    private fun onFilterResultReceived(result: ImageFilterResult) {
        showAdIfNeeded()

        if (result.bitmap != null) {
            binding.blurImage.invalidate()
        }

        onSaveStarted(result)
    }

    /**
     * No interstitial while a save is running or the crop screen is open.
     */
    private fun showAdIfNeeded() {
        if (!isSaveStarted && !AppContainer.isCropShown()) {
            PremiumHelperFacade.showInterstitial(this)
        }
    }

    /**
     * Hides every pro control and clears the ad for a premium user. False leaves the UI as it is.
     */
    private fun applyPremiumFlag(value: Boolean) {
        // The state itself is kept by AppVersionProvider, which billing feeds.
        if (value) {
            getBlurViewModel().setLoading(false)
            binding.backgroundSelection.refreshPremiumItems()
            binding.saveButton.visibility = View.VISIBLE
            binding.proLayout.visibility = View.GONE
            binding.proButton.visibility = View.GONE
            binding.proBadge.visibility = View.GONE
            adViewModel?.clearAd()
        }
    }

    /**
     * Defaults to true, so an install with no stored value counts as a first save.
     */
    private fun isFirstSave(): Boolean {
        return PreferenceStore.getBoolean(this, "key_is_first_save", true)
    }

    private fun onFirstSave() {
        PreferenceStore.putBoolean(this, "key_is_first_save", false)
    }

    /**
     * Records the marker URI before returning RESULT_OK and finishing.
     */
    private fun setResultAndFinish() {
        AppContainer.setLastSavedUri("AUTO_BLUR_BACKGROUND_URI")
        setResult(RESULT_OK)
        finish()
    }

    /**
     * The listener is registered before the dialog is shown, and only the primary button finishes
     * the activity.
     */
    private fun showCancelEditingDialog() {
        val dialogData = ActionBottomSheetData(
            title = R.string.cancel_editing_text,
            subtitleRes = 0,
            primaryBtnText = R.string.yes,
            secondaryBtnText = R.string.cancel,
            showNativeAd = true,
            requestKey = CANCEL_EDITING_REQUEST_KEY
        )

        ActionBottomSheetDialog.setResultListener(CANCEL_EDITING_REQUEST_KEY, supportFragmentManager, this) { result ->
            if (result is ActionBottomSheetResult.PrimaryBtnClick) {
                setResultAndFinish()
            }
        }
        ActionBottomSheetDialog.newInstance(dialogData).show(supportFragmentManager, "")
    }

    /**
     * Ignored until segmentation finishes. With fragments on the stack, it closes the top layer in
     * priority order: share, filter, pro, gallery, crop, then mask or other. For example, with the
     * filter open the filter flag is lowered, the toolbar and save button return, and the entry
     * pops. With an empty stack, a story launch finishes and any other launch asks for
     * confirmation.
     */
    override fun onBackPressed() {
        if (!isSegmentationCompleted) {
            return
        }
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        if (backStackEntryCount >= 1) {
            showAdIfNeeded()
            if (AppContainer.isShareShown()) {
                AppContainer.setShareShown(false)
                super.onBackPressed()
            } else {
                if (AppContainer.isFilterShown()) {
                    AppContainer.setFilterShown(false)
                    binding.toolbarLayout.visibility = View.VISIBLE
                    binding.saveButton.visibility = View.VISIBLE
                    super.onBackPressed()
                } else if (isProButtonClicked) {
                    isProButtonClicked = false
                    super.onBackPressed()
                } else if (isGalleryOpened) {
                    isGalleryOpened = false
                    super.onBackPressed()
                } else if (AppContainer.isCropShown()) {
                    AppContainer.setCropShown(false)
                    super.onBackPressed()
                } else if (maskEditFragment == null || !maskEditFlag) {
                    AppContainer.setMaskEditShown(false)
                    binding.saveButton.visibility = View.VISIBLE
                    binding.controlsLayout.visibility = View.VISIBLE
                    super.onBackPressed()
                } else if (maskEditFragment != null && maskEditFlag) {
                    // Clears the editor's mask before popping.
                    maskEditFragment?.setMaskBitmap(null)
                    AppContainer.setMaskEditShown(false)
                    maskEditFlag = false
                    super.onBackPressed()
                }

            }
        } else {
            if (isFromStory) {
                setResultAndFinish()
            } else {
                showCancelEditingDialog()
            }
        }
    }

    /**
     * Thin accessors so the lazy view model is created only on first use.
     */
    private fun getBlurViewModel(): BlurViewModel {
        return blurViewModelLazy.value
    }

    private fun getPermissionHelper(): PermissionHelper {
        return permissionHelperLazy.value
    }

    /**
     * Uses the menu bitmap as a cropped custom background at list position 1. selectedItem is
     * refreshed so the choice survives recreation. Nothing changes when no menu bitmap is stored.
     */
    private fun loadBitmapFromMenu() {
        if (isFromMenu) {
            val bitmap = BlurBitmapStore.getMenuBitmap()
            if (bitmap != null) {
                backgroundViewModel?.selectPosition(1)
                AppContainer.setCustomBackground(true)
                currentBackgroundBitmapResult =
                    CurrentBitmapResult(BitmapResult.Cropped(null, bitmap))
                binding.blurImage.setCurrentBackgroundBitmapResult(currentBackgroundBitmapResult!!)
                selectedItem = backgroundViewModel?.getSelectedItemViewState()
            }
        }
    }


}

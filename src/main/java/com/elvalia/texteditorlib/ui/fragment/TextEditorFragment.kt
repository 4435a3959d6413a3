/*
 * Runs a text-overlay editor on top of a bitmap: the user adds text items, styles each one through
 * a controller panel, and finishes with a rendered bitmap plus a parcelable config that can
 * rebuild the same items. Every style callback from the controller view first changes the
 * on-screen styleable text view and then stores the same change in TextEditorStyleViewModel under
 * the active text id, which keeps what is drawn and what gets saved in step. The starting config
 * is taken from saved state, then from arguments, then from a deep link, and its items are added
 * again, some only after their font details load. The host supplies the bitmap and listeners
 * through public setters, and the back press, done, back and pro buttons lead to a result, a
 * rewarded ad or a pro-state callback.
 */
package com.elvalia.texteditorlib.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.core.AppVersionProvider
import deeplink.TextDeepLinkMapper
import app.textsticker.IdGenerator
import com.google.android.gms.ads.FullScreenContentCallback
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetData
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetDialog
import com.elvalia.dialogslib.actionbottomsheet.ActionBottomSheetResult
import com.elvalia.texteditorlib.ui.data.model.TextEditorFragmentConfig
import com.elvalia.texteditorlib.ui.data.model.TextItemConfig
import com.elvalia.texteditorlib.ui.data.model.TextStateData
import com.elvalia.texteditorlib.ui.data.model.TextStyleData
import com.elvalia.texteditorlib.ui.data.model.alignment.TextStyleAlignmentData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorBackgroundData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import com.elvalia.texteditorlib.ui.data.model.font.TextStyleFontData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowAdjustData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowPositionData
import com.elvalia.texteditorlib.ui.view.TextControllerType
import output.TextEditorResult
import addtext.TextData
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import extensions.addDisposable
import extensions.disposeAll
import net.elvalia.marketlibrary.ui.model.MarketDetailModel
import preset.PresetItemViewState
import fontlist.FontItemViewState
import rewardeddialog.RewardedResultDialogFragment
import shadowcolor.ShadowColorItem
import ads.AdHelper
import com.elvalia.texteditorlib.R
import io.reactivex.disposables.CompositeDisposable
import databinding.TextEditorBinding

/**
 * Built through newInstance or newInstanceFromDeepLink so its arguments carry the starting config;
 * setSourceBitmap must run before onActivityCreated for the bitmap to reach the main view model.
 */
class TextEditorFragment : Fragment() {

    /**
     * Set in onCreateView; every handler below depends on it, so none of them may run before the
     * view is inflated.
     */
    private lateinit var binding: TextEditorBinding
    private var bitmap: Bitmap? = null
    private var onResultCallback: ((TextEditorResult) -> Unit)? = null
    private var onAddItemClick: ((String) -> Unit)? = null
    /**
     * Receives true when the style view model reports unmatched items, otherwise false, and in the
     * false case back handling is switched off at the same time.
     */
    private var onProStateChanged: ((Boolean) -> Unit)? = null

    /**
     * Listens for results of the delete confirmation sheet under the same tag used by
     * showRemoveTextDialog; the listener is bound to viewLifecycleOwner, so results arrive only
     * while the view exists.
     */
    private fun setupRemoveDialogListener() {
        ActionBottomSheetDialog.setResultListener(
            TAG_REMOVE_TEXT_DIALOG,
            childFragmentManager,
            viewLifecycleOwner
        ) { result ->
            when (result) {
                // Everything is deselected first so the view holds no active item for the style
                // that is about to go, then the index stored by onActiveTextRemoveClicked is
                // removed.
                ActionBottomSheetResult.PrimaryBtnClick -> {
                    pendingRemoveIndex?.let {
                        binding.styleableTextView.deselectAll()
                        textStyleViewModel?.removeStyle(it)
                    }
                    // Cleared only after a confirm; a cancel leaves the old index, but the next
                    // remove click overwrites it before the dialog opens again.
                    pendingRemoveIndex = null
                }
                ActionBottomSheetResult.SecondaryBtnClick -> Unit

            }
        }
    }

    /**
     * These view models are created in onActivityCreated and stay null before that, so calls made
     * earlier through ?. do nothing.
     */
    private var mainViewModel: TextEditorMainViewModel? = null
    private var fontViewModel: FontListViewModel? = null
    private var presetViewModel: FontPresetViewModel? = null

    /**
     * Used only for the delayed reopening of the add-text panel; its queue is cleared on apply, on
     * cancel and in onDestroy.
     */
    private val mainHandler: Handler = Handler()
    private val disposables = CompositeDisposable()

    /**
     * Starts enabled and handles a press in a fixed order: close an open add-text panel, else
     * collapse an expanded controller, else report the pro state.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {

            if (binding.addTextControllerView.isShowing()) {
                binding.addTextControllerView.cancel()
                setControlsVisibility(View.VISIBLE)
                return
            }


            if (binding.textControllerView.isExpanded()) {
                // With segmentation toggled, an expanded controller is left as it is and the press
                // falls through to the pro-state branch.
                if (binding.textControllerView.isSegmentationToggled.not()) {
                    binding.textControllerView.collapse()
                    return
                }
            }
            // Makes the same decision as the pro button. With unmatched items the callback stays
            // enabled, so later presses come here again; without them it disables itself so the
            // next press goes to the dispatcher's other handlers.
            if (textStyleViewModel?.hasUnmatchedItems() == true) {
                onProStateChanged?.invoke(true)
            } else {
                this.isEnabled = false
                onProStateChanged?.invoke(false)
            }
        }
    }

    /**
     * Driven by mainViewModel.state; an Empty state hands back control the same way the pro branch
     * does when nothing is unmatched.
     */
    private fun onViewStateChanged(state: TextEditorState) {
        when (state) {
            is TextEditorState.Loaded -> {
                binding.styleableTextView.setImageBitmap(state.bitmap)
            }
            TextEditorState.Initial -> Unit
            TextEditorState.Empty -> {
                backPressedCallback.isEnabled = false
                onProStateChanged?.invoke(false)
            }
        }
    }

    /**
     * Holds the style data per text id and is the source for collectTextItemConfigs, so a change
     * left out here is lost from the result and from saved state.
     */
    private var textStyleViewModel: TextEditorStyleViewModel? = null


    private fun onFontsLoaded(items: List<FontItemViewState>) {
        binding.textControllerView.fontSelectionView.setItemViewStates(items)
    }

    private var onFontMarketClick: (() -> Unit)? = null

    private fun onFontMarketClicked() {
        onFontMarketClick?.invoke()
    }

    private fun onPresetsLoaded(items: List<PresetItemViewState>) {
        binding.textControllerView.presetSelectionView.setPresetItemViewStates(items)
    }

    /**
     * Null states are ignored, so the binding keeps the last view state it received.
     */
    private fun onEditorStateChanged(state: TextEditorFragmentViewState?) {
        state?.let { binding.viewState = it }
    }

    /**
     * Fires when the styleable view's active text changes: the stored style is loaded into the
     * controller and the font list, then the panel switches to add-text selection when no text is
     * active and to the controller otherwise.
     */
    private fun onActiveTextModelChanged(id: Int) {
        textStyleViewModel?.getStyle(id)?.let { style ->
            binding.textControllerView.setInitialData(style)
            fontViewModel?.selectFontData(style.fontData)
        }
        if (binding.styleableTextView.hasNoActiveText()) {
            binding.textControllerView.resetToAddTextSelection()
        } else {
            binding.textControllerView.resetToController()
        }
    }

    /**
     * Only remembers the index; the removal itself happens when the confirmation arrives in
     * setupRemoveDialogListener.
     */
    private fun onActiveTextRemoveClicked(textModelIndex: Int) {
        pendingRemoveIndex = textModelIndex
        showRemoveTextDialog()
    }

    /**
     * The index goes into TextData as its id, so onApplyText later takes the branch that updates
     * this existing item instead of adding a new one. When no style is stored, the panel opens
     * with null text.
     */
    private fun onTextDoubleTap(textModelIndex: Int) {
        binding.styleableTextView.removeActiveText()
        val styleData = textStyleViewModel?.getStyle(textModelIndex)
        val textItem = styleData?.text
        val textData = TextData(textModelIndex, textItem)
        binding.addTextControllerView.show(textData)
        setControlsVisibility(View.INVISIBLE)
    }

    /**
     * Opens the add-text panel without TextData and hides the done and back buttons until the
     * panel is applied or cancelled.
     */
    private fun onAddTextSelected() {
        binding.styleableTextView.removeActiveText()
        binding.addTextControllerView.show()
        setControlsVisibility(View.INVISIBLE)
    }

    private fun onControllerTypeChanged(type: TextControllerType) {
        setControllerType(type)
    }

    /**
     * A preset updates the view, then the view model with the preset's data, then the preset and
     * font selections, then reloads the controller from the preset style; the loading animation
     * plays only if the loading icon is visible.
     */
    private fun onPresetSelected(preset: PresetItemViewState, index: Int) {
        binding.styleableTextView.setTextStyleData(preset.styleData)
        textStyleViewModel?.applyStyleData(
            binding.styleableTextView.activeTextId,
            preset.styleData,
            preset.presetData
        )
        presetViewModel?.selectPreset(preset)
        fontViewModel?.selectFontData(preset.styleData.fontData)
        binding.textControllerView.setInitialData(preset.styleData)
        startLoadingAnimation()
    }

    /**
     * When the font item has not loaded, the view receives a null typeface while the view model
     * still records the font data.
     */
    private fun onFontSelected(fontItemViewState: FontItemViewState) {
        binding.styleableTextView.setTextTypeface(fontItemViewState.fontData.fontItem?.typeFace)
        textStyleViewModel?.updateFont(
            binding.styleableTextView.activeTextId,
            fontItemViewState.fontData
        )
        fontViewModel?.selectItem(fontItemViewState)
    }

    /**
     * This handler and every one below it up to onAlignmentLineSpaceChanged repeat two steps: the
     * styleable view applies the change at once, then the view model stores it under activeTextId
     * so the result and saved state match the screen.
     */
    private fun onFontColorSelected(colorFontItemViewState: TextStyleColorFontData, index: Int) {
        binding.styleableTextView.setFontColorData(colorFontItemViewState)
        textStyleViewModel?.updateFontColor(
            binding.styleableTextView.activeTextId,
            colorFontItemViewState
        )
    }

    private fun onFontOpacityChanged(data: TextStyleColorFontData) {
        binding.styleableTextView.setFontColorData(data)
        textStyleViewModel?.updateFontColor(binding.styleableTextView.activeTextId, data)
    }

    private fun onStrokeColorSelected(selectedColorStroke: TextStyleColorStrokeData, index: Int) {
        binding.styleableTextView.setStrokeColorData(selectedColorStroke)
        textStyleViewModel?.updateStrokeColor(
            binding.styleableTextView.activeTextId,
            selectedColorStroke
        )
    }

    private fun onStrokeWidthChanged(data: TextStyleColorStrokeData) {
        binding.styleableTextView.setStrokeColorData(data)
        textStyleViewModel?.updateStrokeColor(binding.styleableTextView.activeTextId, data)
    }

    private fun onBackgroundColorSelected(
        selectedColorBackground: TextStyleColorBackgroundData,
        index: Int
    ) {
        binding.styleableTextView.setBackgroundColorData(selectedColorBackground)
        textStyleViewModel?.updateBackgroundColor(
            binding.styleableTextView.activeTextId,
            selectedColorBackground
        )
    }

    private fun onBackgroundOpacityChanged(data: TextStyleColorBackgroundData) {
        binding.styleableTextView.setBackgroundColorData(data)
        textStyleViewModel?.updateBackgroundColor(binding.styleableTextView.activeTextId, data)
    }

    private fun onShadowBlurChanged(data: TextStyleShadowAdjustData) {
        binding.styleableTextView.setShadowAdjustData(data)
        textStyleViewModel?.updateShadowAdjust(binding.styleableTextView.activeTextId, data)
    }

    /**
     * Blur and opacity share one adjust data type and one view-model update, so each change
     * carries the whole adjust state.
     */
    private fun onShadowOpacityChanged(data: TextStyleShadowAdjustData) {
        binding.styleableTextView.setShadowAdjustData(data)
        textStyleViewModel?.updateShadowAdjust(binding.styleableTextView.activeTextId, data)
    }

    private fun onShadowHorizontalChanged(data: TextStyleShadowPositionData) {
        binding.styleableTextView.setShadowPositionData(data)
        textStyleViewModel?.updateShadowPosition(binding.styleableTextView.activeTextId, data)
    }

    /**
     * Horizontal and vertical moves share one position data type, so each update replaces the
     * whole position.
     */
    private fun onShadowVerticalChanged(data: TextStyleShadowPositionData) {
        binding.styleableTextView.setShadowPositionData(data)
        textStyleViewModel?.updateShadowPosition(binding.styleableTextView.activeTextId, data)
    }

    private fun onShadowColorSelected(data: ShadowColorItem) {
        binding.styleableTextView.setShadowColorData(data.shadowColorData)
        textStyleViewModel?.updateShadowColor(binding.styleableTextView.activeTextId, data.shadowColorData)
    }

    private fun onAlignmentChanged(data: TextStyleAlignmentData) {
        binding.styleableTextView.setAlignmentData(data)
        textStyleViewModel?.updateAlignment(binding.styleableTextView.activeTextId, data)
    }

    private fun onAlignmentCharacterSpaceChanged(data: TextStyleAlignmentData) {
        binding.styleableTextView.setAlignmentData(data)
        textStyleViewModel?.updateAlignment(binding.styleableTextView.activeTextId, data)
    }

    /**
     * Alignment, character spacing and line spacing all go through the same alignment data and
     * update call.
     */
    private fun onAlignmentLineSpaceChanged(data: TextStyleAlignmentData) {
        binding.styleableTextView.setAlignmentData(data)
        textStyleViewModel?.updateAlignment(binding.styleableTextView.activeTextId, data)
    }

    /**
     * The pending reopening of the add-text panel is cancelled so it cannot come back after a
     * confirm. A null id adds a new item; otherwise that item's text is replaced, so editing item
     * 7 to "Hi" gives applyPresetFont(7, "Hi"). Null text becomes an empty string.
     */
    private fun onApplyText(textData: TextData) {
        mainHandler.removeCallbacksAndMessages(null)
        setControlsVisibility(View.VISIBLE)
        val fontId = textData.textId
        if (fontId == null) {
            addTextItem(textData.text.orEmpty())
        } else {
            applyPresetFont(fontId, textData.text.orEmpty())
        }
    }

    private var pendingRemoveIndex: Int? = null

    /**
     * Uses only the first font of the market item; when the font list has no entry with that id,
     * nothing changes. Otherwise it follows the same steps as onFontSelected.
     */
    fun applyMarketFont(fontDetailModel: MarketDetailModel.Font) {
        val fontId = fontDetailModel.marketItem.fontItemList.firstOrNull()?.fontId
        fontViewModel?.findItemById(fontId)?.let { fontItemViewState ->
            binding.styleableTextView.setTextTypeface(fontItemViewState.fontData.fontItem?.typeFace)
            textStyleViewModel?.updateFont(
                binding.styleableTextView.activeTextId,
                fontItemViewState.fontData
            )
            fontViewModel?.selectItem(fontItemViewState)
        }
    }

    /**
     * Cancels the delayed reopening and puts the controller back to a collapsed add-text selection
     * with the buttons visible again.
     */
    private fun onCancelText() {
        mainHandler.removeCallbacksAndMessages(null)
        binding.textControllerView.collapse()
        binding.textControllerView.resetToAddTextSelection()
        setControlsVisibility(View.VISIBLE)
    }

    /**
     * Builds one config per style id, in the order getStyleIds returns them, pairing each style
     * with the view's state for that id. Ids without a stored style are skipped, and an exception
     * stops the loop, returning whatever was collected so far (possibly nothing).
     */
    fun collectTextItemConfigs(): List<TextItemConfig> {
        val textItemConfigs = mutableListOf<TextItemConfig>()
        runCatching {
            textStyleViewModel?.getStyleIds()
                ?.forEach { id ->
                    val styleData = textStyleViewModel?.getStyle(id)
                    val textState = binding.styleableTextView.getTextStateData(id)
                    if (styleData != null) {
                        val item = TextItemConfig(styleData, textState)
                        textItemConfigs.add(item)
                    }
                }
        }
        return textItemConfigs
    }

    /**
     * Pending bindings run at once so the toolbar title matches the new type without waiting for
     * the next frame.
     */
    private fun setControllerType(type: TextControllerType) {
        binding.titleViewState = TextToolbarTitleViewState(type)
        binding.executePendingBindings()
    }

    /**
     * Does nothing when the fragment has no activity. When the ad is dismissed, the layout is
     * rebound and the result dialog is posted 200 ms later, replacing any earlier post on
     * delayHandler; the reward callback marks the styles as saved.
     */
    fun showRewardedAd() {
        activity?.let { activity ->
            AdHelper.showRewardedAdWithCallback(activity, object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Setting the same view state again and running the bindings refreshes the
                    // layout from it after the full-screen ad.
                    binding.viewState?.let {
                        binding.viewState = it
                        binding.executePendingBindings()
                    }
                    super.onAdDismissedFullScreenContent()
                    delayHandler.removeCallbacksAndMessages(null)
                    delayHandler.postDelayed({
                        showResultDialog()
                    }, 200)
                }
            }) { rewardItem ->
                onRewardedAdDismissed(rewardItem)

            }
        }
    }

    /**
     * Each setter replaces the earlier listener; passing null clears it, and the matching event is
     * then dropped.
     */
    fun setResultListener(listener: ((TextEditorResult) -> Unit)?) {
        onResultCallback = listener
    }

    fun setSourceBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setProStateListener(listener: ((Boolean) -> Unit)?) {
        onProStateChanged = listener
    }

    fun setFontMarketClickListener(listener: (() -> Unit)?) {
        onFontMarketClick = listener
    }

    fun setAddItemClickListener(listener: ((String) -> Unit)?) {
        onAddItemClick = listener
    }

    /**
     * Has no effect unless the loading icon is visible and its drawable is an
     * AnimatedVectorDrawable.
     */
    fun startLoadingAnimation() {
        val imageView = binding.loadingIcon
        if (imageView.visibility == View.VISIBLE) {
            val drawable = imageView.drawable
            if (drawable is AnimatedVectorDrawable) {
                drawable.start()
            }
        }
    }

    /**
     * The dialog is posted with a delay, so the fragment may have left its activity by then; in
     * that case nothing is shown. A null view state counts as the ad not having been watched.
     */
    private fun showResultDialog() {
        if (activity == null || !isAdded || isDetached) {
            return
        }
        val simpleDialog = RewardedResultDialogFragment.newInstance(binding.viewState?.isRewardedAdWatched == true)
        simpleDialog.show(childFragmentManager, "RewardedResultDialogFragment")
    }

    /**
     * Kept apart from mainHandler so clearing one queue does not drop the other's posts.
     */
    private val delayHandler: Handler = Handler()

    /**
     * Marks the styles as saved for any reward amount.
     */
    private fun onRewardedAdDismissed(rewardItem: Int) {
        textStyleViewModel?.markAsSaved()
    }

    /**
     * The done button always takes the new visibility, but the back button only switches between
     * VISIBLE and INVISIBLE: a back button that is GONE stays GONE when INVISIBLE or VISIBLE is
     * requested.
     */
    private fun setControlsVisibility(visibility: Int) {
        binding.doneButton.visibility = visibility
        if (visibility == View.INVISIBLE) {
            if (binding.backButton.visibility == View.VISIBLE) {
                binding.backButton.visibility = visibility
            }
        } else if (visibility == View.VISIBLE) {
            if (binding.backButton.visibility == View.INVISIBLE) {
                binding.backButton.visibility = visibility
            }
        }
    }

    private fun showRemoveTextDialog() {
        val removeTextBottomSheetDialog = ActionBottomSheetDialog.newInstance(
            ActionBottomSheetData(
                R.string.collage_lib_delete_message,
                0,
                R.string.collage_lib_context_button_delete,
                R.string.collage_lib_header_cancel,
                false,
                TAG_REMOVE_TEXT_DIALOG
            )
        )
        // Shown under the same tag that the result listener uses, so the listener receives this
        // sheet's answer.
        removeTextBottomSheetDialog.show(childFragmentManager, TAG_REMOVE_TEXT_DIALOG)
    }

    /**
     * Starting config from saved state, arguments or deep link, in that order of precedence in
     * onActivityCreated.
     */
    private var config: TextEditorFragmentConfig? = null

    private fun loadConfigFromArguments() {
        config = arguments?.getParcelable(KEY_BUNDLE_FRAGMENT_CONFIG)
    }

    private fun loadDeepLinkFromArguments() {
        // Reached only when neither saved state nor arguments gave a config; the deep link data is
        // converted into a config with the context.
        arguments?.getParcelable<DeepLinkResult.TextDeepLinkData>(KEY_BUNDLE_DEEPLINK)?.let { deepLink ->
            config = TextDeepLinkMapper.convert(requireContext(), deepLink)
        }
    }

    private fun loadFontsForConfig(config: TextEditorFragmentConfig?) {
        // Items with a font detail request are added only as each font detail arrives, so they
        // appear asynchronously and in arrival order rather than list order; items without one
        // (default font) are added at once. A null text in a stored style throws here.
        config?.textItems?.forEach { textItemConfig ->
            fontViewModel?.fetchFontDetail(textItemConfig.styleData.fontData.fontDetailRequest ?: return@forEach addTextItemWithState(
                text = textItemConfig.styleData.text!!,
                textData = textItemConfig.styleData,
                textState = textItemConfig.stateData
            ))
                ?.subscribe { fontDetail ->
                    val fontData = textItemConfig.styleData.fontData
                    // The loaded font item is written into the config's own font data before the
                    // item is added, so the view gets the loaded typeface.
                    fontData.fontItem = fontDetail.data?.fontItem
                    addTextItemWithState(
                        text = textItemConfig.styleData.text!!,
                        textData = textItemConfig.styleData,
                        textState = textItemConfig.stateData
                    )
                }
                ?.let { disposables.addDisposable(it) }
        }

    }

    /**
     * Each call takes a new id, uses the selected font or a default one, and stores the style
     * before the view draws it, so later handlers find it by id. The controller then switches to
     * the preset panel.
     */
    fun addTextItem(text: String) {
        val id = IdGenerator.nextId()

        val fontData = fontViewModel?.getSelectedFont() ?: TextStyleFontData()
        val textStyleData = TextStyleData(text = text, fontData = fontData)
        textStyleViewModel?.putStyle(id, textStyleData)
        fontViewModel?.selectFontData(textStyleData.fontData)
        binding.styleableTextView.updateTextStyle(id, textStyleData, null, true)
        binding.textControllerView.setInitialData(textStyleData)
        binding.textControllerView.selectControllerType(
            TextControllerType.PRESET,
        )
    }

    /**
     * A given style is used as it is, and text is read only when textData is null; unlike
     * addTextItem, the font selection and the controller are left untouched.
     */
    fun addTextItemWithState(text: String, textData: TextStyleData?, textState: TextStateData?) {
        val id = IdGenerator.nextId()
        val fontData = textData ?: TextStyleData(
            text = text,
            fontData = fontViewModel?.getSelectedFont() ?: TextStyleFontData()
        )
        textStyleViewModel?.putStyle(id, fontData)
        binding.styleableTextView.updateTextStyle(id, fontData, textState, true)
    }

    /**
     * Replaces the text of the existing item with this id in the view model and the view, then
     * switches to the preset panel.
     */
    fun applyPresetFont(id: Int, text: String) {
        textStyleViewModel?.updateText(id, text)
        binding.styleableTextView.setTextContent(id, text)
        binding.textControllerView.selectControllerType(TextControllerType.PRESET)
    }

    /**
     * Runs after onCreateView, so binding exists. The order is: view models, dialog listener,
     * observers, back callback, view listeners, and last the config, whose items need the font and
     * style view models already in place.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mainViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(
            requireActivity().application)).get(TextEditorMainViewModel::class.java)
        setupRemoveDialogListener()

        mainViewModel!!.state.observe(viewLifecycleOwner, ::onViewStateChanged)
        // Both the host bitmap and the path saved in onSaveInstanceState are handed over;
        // setBitmap decides how they are used.
        mainViewModel!!.setBitmap(bitmap, savedInstanceState?.getString(KEY_PICTURE_PATH))

        textStyleViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(TextEditorStyleViewModel::class.java)

        fontViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(FontListViewModel::class.java)
        fontViewModel!!.getFontItems().observe(viewLifecycleOwner, ::onFontsLoaded)

        presetViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        ).get(FontPresetViewModel::class.java)
        presetViewModel!!.getPresetsLiveData().observe(viewLifecycleOwner, ::onPresetsLoaded)

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )

        binding.viewState = TextEditorFragmentViewState.createInitial()
        binding.styleableTextView.setActiveTextModelChangeListener(::onActiveTextModelChanged)
        binding.styleableTextView.setActiveTextRemoveClickedListener(::onActiveTextRemoveClicked)
        binding.styleableTextView.setTextDoubleTapListener(::onTextDoubleTap)

        binding.textControllerView.setAddTextSelectionListener(::onAddTextSelected)
        binding.textControllerView.setControllerTypeChangedListener(::onControllerTypeChanged)
        binding.textControllerView.setPresetSelectionListener(::onPresetSelected)
        binding.textControllerView.setFontSelectionListener(::onFontSelected)
        binding.textControllerView.setFontMarketClickedListener(::onFontMarketClicked)
        binding.textControllerView.setColorFontSelectionListener(::onFontColorSelected)
        binding.textControllerView.setColorFontOpacityChangeListener(::onFontOpacityChanged)
        binding.textControllerView.setColorStrokeSelectionListener(::onStrokeColorSelected)
        binding.textControllerView.setColorStrokeWidthChangeListener(::onStrokeWidthChanged)
        binding.textControllerView.setColorBackgroundSelectionListener(::onBackgroundColorSelected)
        binding.textControllerView.setColorBackgroundOpacityChangeListener(::onBackgroundOpacityChanged)
        binding.textControllerView.setShadowAdjustBlurChangeListener(::onShadowBlurChanged)
        binding.textControllerView.setShadowAdjustOpacityChangeListener(::onShadowOpacityChanged)
        binding.textControllerView.setShadowPositionHorizontalChangeListener(::onShadowHorizontalChanged)
        binding.textControllerView.setShadowPositionVerticalChangeListener(::onShadowVerticalChanged)
        binding.textControllerView.setShadowColorSelectionListener(::onShadowColorSelected)
        binding.textControllerView.setAlignmentChangedListener(::onAlignmentChanged)
        binding.textControllerView.setAlignmentCharacterSpaceChangedListener(::onAlignmentCharacterSpaceChanged)
        binding.textControllerView.setAlignmentLineSpaceChangedListener(::onAlignmentLineSpaceChanged)
        binding.addTextControllerView.setOnApplyListener(::onApplyText)
        textStyleViewModel?.getStateLiveData()?.observe(viewLifecycleOwner, ::onEditorStateChanged)
        binding.addTextControllerView.setOnCancelListener(::onCancelText)

        // Saved state wins over arguments, and arguments win over a deep link; each later source
        // is tried only while config is still null.
        config = savedInstanceState?.getParcelable(KEY_FRAGMENT_SAVED_STATE)
        if (config == null) loadConfigFromArguments()
        if (config == null) loadDeepLinkFromArguments()

        val c = config
        val textItems = c?.textItems
        // With stored items, the panel follows the config's controller type, and a null type falls
        // back to the ADD_TEXT title with the add-text panel closed.
        if (c != null && textItems != null && textItems.isNotEmpty()) {
            binding.textControllerView.setupInitialSegmentation(config?.controllerType)
            setControllerType(config?.controllerType ?: TextControllerType.ADD_TEXT)
            if (config?.controllerType == null) {
                binding.textControllerView.resetToAddTextSelection()
                binding.addTextControllerView.cancel()
            }
            setControlsVisibility(View.VISIBLE)
        } else {
            val initialType = TextControllerType.ADD_TEXT
            setControllerType(initialType)
            binding.textControllerView.setupInitialSegmentation(initialType)
            binding.textControllerView.resetToAddTextSelection()
            binding.addTextControllerView.show()
            setControlsVisibility(View.INVISIBLE)
            // Shows the add-text panel again 1000 ms after it was first shown. The pending post is
            // dropped once text is applied or cancelled, and in onDestroy.
            mainHandler.postDelayed({
                showAddTextController()
            },1000L)
        }


        // The view model receives the config before its items are added, and even when that list
        // is empty.
        c?.let {
            textStyleViewModel?.setFragmentConfig(it)
            loadFontsForConfig(it)
        }
    }

    /**
     * Target of the delayed post in onActivityCreated.
     */
    private fun showAddTextController() {
        binding.addTextControllerView.show()
        setControlsVisibility(View.INVISIBLE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_text_edittor, container, false)

        // When canApply is true, the host gets the "texteditorlib_item" key and no result is
        // produced. Otherwise the bitmap and configs are built, back handling is turned off so the
        // host's own handling applies, and the result is delivered.
        binding.doneButton.setOnClickListener {
            textStyleViewModel?.let { viewModel ->
                if (viewModel.canApply()) {
                    onAddItemClick?.invoke("texteditorlib_item")
                    return@setOnClickListener

                }
            }

            val bitmap = binding.styleableTextView.getResultBitmap()
            val textItemConfigs = collectTextItemConfigs()

            backPressedCallback.isEnabled = false
            onResultCallback?.invoke(
                TextEditorResult(
                    bitmap = bitmap,
                    config = TextEditorFragmentConfig(
                        textItems = textItemConfigs,
                        controllerType = binding.textControllerView.getCurrentTextControllerType()
                    )
                )
            )
        }

        // The back button shows the rewarded ad instead of leaving directly.
        binding.backButton.setOnClickListener {
            showRewardedAd()
        }

        // Makes the same choice as the final branch of the back press callback.
        binding.proButton.setOnClickListener {
            if (textStyleViewModel?.hasUnmatchedItems() == true) {
                onProStateChanged?.invoke(true)
            } else {
                backPressedCallback.isEnabled = false
                onProStateChanged?.invoke(false)
            }
        }

        // Makes the root focusable in touch mode and gives it focus.
        binding.root.isFocusableInTouchMode = true
        binding.root.requestFocus()

        return binding.root
    }

    /**
     * Both handler queues are cleared and the font subscriptions disposed, so no delayed task or
     * font result reaches the fragment after destroy.
     */
    override fun onDestroy() {
        delayHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        disposables.disposeAll()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hidden fragment stops taking back presses, and showing it again re-enables the
        // callback even if it had been turned off before.
        backPressedCallback.isEnabled = !hidden
    }

    /**
     * Saves the picture path and the current items with the active controller type;
     * onActivityCreated reads this config ahead of the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(KEY_PICTURE_PATH, mainViewModel?.currentPicturePath)
        val textItemConfigs = collectTextItemConfigs()
        val controllerType = binding.textControllerView.getCurrentTextControllerType()
        outState.putParcelable(
            KEY_FRAGMENT_SAVED_STATE, TextEditorFragmentConfig(
                textItems = textItemConfigs,
                controllerType = controllerType
            )
        )
        super.onSaveInstanceState(outState)
    }

    /**
     * Rebinds the current view state and runs its bindings at once.
     */
    private fun restoreSavedConfig() {
        binding.viewState?.let {
            binding.viewState = it
            binding.executePendingBindings()
        }
    }

    /**
     * Takes the pro status at creation and collects the pro flow while the view is resumed. Only
     * the first change from not-pro to pro rebinds the layout; if the app is already pro at
     * creation, later emissions do nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var previouslyIsAppPro = AppVersionProvider.isAppPro(requireContext().applicationContext)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                AppVersionProvider.isAppProAsFlow(requireContext().applicationContext)
                    .filter { it == true }.collectLatest {
                        if (!previouslyIsAppPro) {
                            previouslyIsAppPro = true
                            restoreSavedConfig()
                        }
                    }
            }
        }
    }

    companion object {
        /**
         * Keys and dialog tag used both for arguments and for saved state.
         */
        private const val KEY_BUNDLE_FRAGMENT_CONFIG = "KEY_BUNDLE_FRAGMENT_CONFIG"
        private const val KEY_BUNDLE_DEEPLINK = "KEY_BUNDLE_DEEPLINK"
        private const val KEY_FRAGMENT_SAVED_STATE = "KEY_FRAGMENT_SAVED_STATE"
        private const val TAG_REMOVE_TEXT_DIALOG = "TextEditorLibRemoveTextDialog"
        private const val KEY_PICTURE_PATH = "KEY_PICTURE_PATH"

        /**
         * A null config leaves the arguments empty, so onActivityCreated finds no config and opens
         * the editor on a fresh add-text panel.
         */
        fun newInstance(config: TextEditorFragmentConfig?): TextEditorFragment {
            return TextEditorFragment().apply {
                arguments = Bundle().apply {
                    config?.let {
                        this.putParcelable(KEY_BUNDLE_FRAGMENT_CONFIG, it)
                    }
                }
            }

        }

        /**
         * The deep link is read only when neither saved state nor a config argument supplied a
         * config.
         */
        fun newInstanceFromDeepLink(textDeepLinkData: DeepLinkResult.TextDeepLinkData): TextEditorFragment {
            return TextEditorFragment().apply {
                arguments = Bundle().apply {
                    this.putParcelable(KEY_BUNDLE_DEEPLINK, textDeepLinkData)
                }
            }
        }
    }
}

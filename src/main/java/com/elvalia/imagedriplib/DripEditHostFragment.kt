/*
 * Hosts the drip editor in a child container and swaps in a mask editor when the drip editor asks
 * for one. The caller sets the listeners and source bitmap, then onActivityCreated adds the drip
 * editor with the arguments from newInstance and copies the listeners into it. An edit request
 * hides the drip editor and adds the mask editor on the back stack. Each of the mask editor's four
 * outcomes calls removeMaskEditFragment, which shows the drip editor again. On recreation, both
 * children are found through keys written in onSaveInstanceState and their listeners are bound
 * again.
 */
package com.elvalia.imagedriplib

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding2.fragmentViewBinding
import com.elvalia.deeplinklib.model.DeepLinkResult.DripDeepLinkData
import app.drip.databinding.FrameBaseBinding
import com.elvalia.maskeditlib.ui.MaskEditFragment
import com.elvalia.maskeditlib.ui.MaskEditFragmentResultData
import com.elvalia.segmentationuilib.MaskEditRequest
import common.runIfFirstCreate
import interstitial.InterstitialHost
import keyboard.KeyboardUtils

class DripEditHostFragment : Fragment(), InterstitialHost {

    private val binding: FrameBaseBinding by fragmentViewBinding<DripEditHostFragment, FrameBaseBinding>(R.layout.fragment_drip)

    // listeners
    private var onResult: ((DripResultData) -> Unit)? = null
    /**
     * These fields, and onResult above, reach the drip editor only through bindDripEditFragment,
     * so setting one after binding does not change an editor that is already bound.
     */
    private var onLoadingChanged: ((Boolean) -> Unit)? = null
    private var onPathReady: ((String) -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null

    /**
     * This bitmap is handed only to a newly built drip editor in addDripEditFragment, not to one
     * restored from saved state.
     */
    private var sourceBitmap: Bitmap? = null

    /**
     * This is set while the mask editor is showing and cleared after a successful removal.
     */
    private var maskEditFragment: MaskEditFragment? = null
    private var dripEditFragment: DripEditFragment? = null

    private fun showMaskEditor(
        fragment: DripEditFragment,
        it: MaskEditRequest

    ) {
        maskEditFragment = MaskEditFragment.newInstance(it.data)
            .apply {
                setSourceBitmap(it.bitmap)
                setMaskBitmap(it.maskBitmap)
            }
        // The callbacks are set before the fragment is added, so every way out of the mask editor
        // leads back to the drip editor.
        setMaskEditCallbacks(maskEditFragment)

        activity?.let { currentActivity -> KeyboardUtils.hideKeyboard(currentActivity) }

        // Hiding the drip editor instead of removing it keeps its state. The back-stack entry lets
        // a back press undo both the add and the hide.
        childFragmentManager.beginTransaction()
            .add(R.id.rootDripContainer, maskEditFragment!!)
            .addToBackStack(null)
            .hide(fragment)
            .commit()
    }

    private fun setMaskEditCallbacks(it: MaskEditFragment?) {
        if (it == null) return
        // Only a result passes data back to the drip editor. Cancel, back press and error just
        // close the mask editor.
        it.setOnResultListener {
            onMaskEditResult(it)
        }
        it.setOnCancelListener {
            onMaskEditCancelled()
        }
        it.setOnBackPressedListener {
            onMaskEditSkipped()
        }
        it.setOnErrorListener {
            onMaskEditFinished()
        }
    }

    private fun onMaskEditResult(it: MaskEditFragmentResultData) {
        removeMaskEditFragment()
        dripEditFragment?.setMaskEditResultData(it)
    }

    private fun onMaskEditCancelled() {
        removeMaskEditFragment()
    }

    private fun onMaskEditSkipped() {
        removeMaskEditFragment()
    }

    private fun onMaskEditFinished() {
        removeMaskEditFragment()
    }

    private fun removeMaskEditFragment() {
        try {
            activity?.let { currentActivity -> KeyboardUtils.hideKeyboard(currentActivity) }

            // This shows the drip editor, removes the mask editor, then pops the back-stack entry
            // added in showMaskEditor. If any step throws, the exception is swallowed and
            // maskEditFragment keeps its reference.
            childFragmentManager.beginTransaction()
                .show(dripEditFragment!!)
                .remove(maskEditFragment!!)
                .commit()

            childFragmentManager.popBackStack()

            maskEditFragment = null
        } catch (e: Exception) {
            // failures while swapping the fragments are ignored
        }
    }

    private fun addDripEditFragment() {
        // A missing deep-link argument falls back to a default DripDeepLinkData, and a missing tab
        // config falls back to DripSegmentationTabConfig.getTabList().
        dripEditFragment = DripEditFragment.newInstance(
            arguments?.getParcelable(KEY_BUNDLE_TYPE) ?: DripDeepLinkData(),
            arguments?.getSerializable(KEY_BUNDLE_TAB_CONFIG) as DripSegmentationTabConfig? ?: DripSegmentationTabConfig.getTabList(),
        )
        dripEditFragment!!.setBitmap(sourceBitmap)
        bindDripEditFragment(dripEditFragment)

        // The editor is added under the tag "DripEdit".
        childFragmentManager.beginTransaction()
            .add(R.id.rootDripContainer, dripEditFragment!!, "DripEdit")
            .commit()
    }

    private fun bindDripEditFragment(fragment: DripEditFragment?) {
        if (fragment == null) return

        fragment.setOnResultListener(onResult)
        fragment.setOnCloseListener(onLoadingChanged)
        fragment.setOnErrorListener(onError)
        fragment.setOnDripSelectedListener(onPathReady)
        fragment.setOnEditRequestListener {
            showMaskEditor(fragment, it)
        }
    }

    override fun onActivityCreated(
        savedInstanceState: Bundle?
    ) {
        super.onActivityCreated(savedInstanceState)

        runIfFirstCreate(savedInstanceState) {
            addDripEditFragment()
        }

        // After recreation the fragment manager restores the children, so this host recovers its
        // references from the saved keys. Rebinding copies this host's current listener fields
        // into them, since the old listeners are not in the saved state.
        if (savedInstanceState != null) {
            (childFragmentManager.getFragment(savedInstanceState, KEY_DRIP_EDIT_FRAGMENT) as? DripEditFragment)?.also { fragment ->
                dripEditFragment = fragment
                bindDripEditFragment(dripEditFragment)
            }
            (childFragmentManager.getFragment(savedInstanceState, KEY_MASK_EDIT_FRAGMENT) as? MaskEditFragment)?.also { fragment ->
                this.maskEditFragment = fragment
                setMaskEditCallbacks(maskEditFragment)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.getRoot()
    }

    override fun onHiddenChanged(
        hidden: Boolean
    ) {
        super.onHiddenChanged(hidden)
        // When the host is shown again, focus goes back to the drip editor's root view.
        if (hidden.not()) {
            dripEditFragment?.requestRootFocus()
        }
    }

    override fun onSaveInstanceState(
        outState: Bundle
    ) {
        with(childFragmentManager) {
            // putFragment needs an added fragment, so the mask editor key is written only while it
            // is showing.
            if (dripEditFragment?.isAdded == true) {
                putFragment(outState, KEY_DRIP_EDIT_FRAGMENT, dripEditFragment!!)
            }
            if (maskEditFragment?.isAdded == true) {
                putFragment(outState, KEY_MASK_EDIT_FRAGMENT, maskEditFragment!!)
            }
        }

        super.onSaveInstanceState(outState)
    }

    fun setOnResult(
        onResult: ((DripResultData) -> Unit)?
    ) {
        this.onResult = onResult
    }

    fun setSourceBitmap(
        sourceBitmap: Bitmap?
    ) {
        this.sourceBitmap = sourceBitmap
    }

    fun setOnLoadingChanged(
        onLoadingChanged: ((Boolean) -> Unit)?
    ) {
        this.onLoadingChanged = onLoadingChanged
    }

    fun setOnPathReady(f: ((String) -> Unit)?) {
        onPathReady = f
    }

    fun setOnError(f: ((Throwable) -> Unit)?) {
        onError = f
    }

    companion object {

        private const val KEY_DRIP_EDIT_FRAGMENT = "KEY_DRIP_EDIT_FRAGMENT"
        private const val KEY_MASK_EDIT_FRAGMENT = "KEY_MASK_EDIT_FRAGMENT"

        private const val KEY_BUNDLE_TYPE = "KEY_BUNDLE_TYPE"
        private const val KEY_BUNDLE_TAB_CONFIG = "KEY_BUNDLE_TAB_CONFIG"

        /**
         * addDripEditFragment reads these two arguments back when it builds the drip editor.
         */
        fun newInstance(
            dripDeepLinkData: DripDeepLinkData,
            dripTabConfig: DripSegmentationTabConfig
        ) = DripEditHostFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_BUNDLE_TYPE, dripDeepLinkData)
                putSerializable(KEY_BUNDLE_TAB_CONFIG, dripTabConfig)
            }
        }
    }
}

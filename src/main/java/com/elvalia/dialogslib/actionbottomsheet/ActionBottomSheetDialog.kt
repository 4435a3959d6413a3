/*
 * Shows a bottom sheet with a title, an optional subtitle, an optional native ad area and two
 * buttons, all set from ActionBottomSheetData passed through newInstance's arguments. A button
 * click dismisses the sheet and publishes PrimaryBtnClick or SecondaryBtnClick as a fragment
 * result under the data's requestKey. setResultListener unwraps that result for the caller. Once
 * the dialog shows, its BottomSheetBehavior is kept and the sheet is forced open on every layout
 * pass. onPause removes those hooks and dismisses the sheet.
 */
package com.elvalia.dialogslib.actionbottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.LifecycleOwner
import app.binding2.fragmentViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalia.dialogslib.R
import com.elvalia.dialogslib.databinding.DialogslibActionBottomSheetBinding
import app.ui.hide
import com.google.android.material.R as MaterialR

class ActionBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * onViewCreated reads the data back with a non-null assertion, so every instance must be
         * built here rather than by the bare constructor.
         */
        fun newInstance(
            actionBottomSheetData: ActionBottomSheetData,
        ): ActionBottomSheetDialog {
            return ActionBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        BUNDLE_EXTRA,
                        actionBottomSheetData,
                    )
                }
            }
        }

        /**
         * The caller must pass the same requestKey that the data carries, because that key is both
         * the result key and the bundle key.
         */
        fun setResultListener(
            requestKey: String,
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            resultListener: (ActionBottomSheetResult) -> Unit,
        ) {
            fragmentManager.setFragmentResultListener(requestKey, lifecycleOwner) { resultKey, bundle ->
                onFragmentResult(requestKey, resultListener, resultKey, bundle)
            }
        }

        private fun onFragmentResult(
            requestKey: String,
            resultListener: (ActionBottomSheetResult) -> Unit,
            resultKey: String,
            bundle: Bundle,
        ) {
            // Looks up the parcelable by requestKey, matching how sendResult stores it. A bundle
            // without it is ignored silently.
            val actionResult = bundle.getParcelable<ActionBottomSheetResult>(requestKey)
                ?: return
            resultListener(actionResult)
        }

        private const val BUNDLE_EXTRA = "ActionBottomSheetDialogBundle"
    }

    private val binding: DialogslibActionBottomSheetBinding by fragmentViewBinding(R.layout.dialogslib_action_bottom_sheet)
    /**
     * The behavior is set only once the dialog is shown, and cleared in onPause. Calls on it
     * before then do nothing.
     */
    private var behavior: BottomSheetBehavior<FrameLayout>? = null

    /**
     * Fires on every global layout of the sheet content, so the sheet is pushed back to expanded
     * whenever its content relayouts.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        expandSheet()
    }

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

        // With the peek height set to 0, a collapsed sheet would sit out of view, so collapsing is
        // turned into hiding.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.DialogslibBottomSheetTheme,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The dialog already exists by this point, so the show listener is attached before the
        // dialog is displayed.
        dialog?.setOnShowListener { onDialogShow(it) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = requireArguments()
        val data = args.getParcelable<ActionBottomSheetData>(BUNDLE_EXTRA)!!

        binding.actionBtnPrimary.setText(data.primaryBtnText)

        binding.actionBtnSecondary.setText(data.secondaryBtnText)

        binding.tvTitle.setText(data.title)

        // A subtitleRes of 0 means no subtitle, and the view is hidden rather than given text.
        if (data.subtitleRes == 0) {
            binding.tvSubTitle.hide()
        } else {
            binding.tvSubTitle.setText(data.subtitleRes)
        }

        if (data.showNativeAd.not()) {
            binding.nativeAdContainer.visibility = View.GONE
        }

        binding.actionBtnPrimary.setOnClickListener { onPrimaryButtonClick(data, it) }
        binding.actionBtnSecondary.setOnClickListener { onSecondaryButtonClick(data, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The callback and the layout listener are removed, and the sheet is dismissed, so the sheet
     * never survives a pause. The flow must start again from newInstance.
     */
    override fun onPause() {
        behavior?.removeBottomSheetCallback(bottomSheetCallback)
        behavior = null

        binding.actionBottomSheet.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)

        dismissAllowingStateLoss()
        super.onPause()
    }

    /**
     * Catches the IllegalStateException that FragmentManager throws when the state is already
     * saved. In that case the sheet is simply not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            // Showing after the state was saved is ignored
        }
    }

    private fun expandSheet() {
        // Skipped while the user drags or the sheet settles, so the sheet does not fight the
        // gesture. The next layout pass retries.
        if (behavior?.state != BottomSheetBehavior.STATE_DRAGGING &&
            behavior?.state != BottomSheetBehavior.STATE_SETTLING
        ) {
            behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior?.setPeekHeight(0)
        }
    }

    private fun onDialogShow(dialog: DialogInterface) {
        val bottomSheet = dialog as BottomSheetDialog
        // Reaches the Material container view, because BottomSheetBehavior.from needs the view
        // that owns the behavior.
        val bottomSheetDialog = bottomSheet.findViewById<FrameLayout>(MaterialR.id.design_bottom_sheet)

        bottomSheetDialog?.let {
            behavior = BottomSheetBehavior.from(it)

            behavior?.addBottomSheetCallback(bottomSheetCallback)

            binding.actionBottomSheet
                .viewTreeObserver
                .addOnGlobalLayoutListener(
                    layoutListener,
                )
        }
    }

    private fun onPrimaryButtonClick(data: ActionBottomSheetData, view: View) {
        // Dismisses first, then posts the result. The listener is called through FragmentManager,
        // so it runs only while its lifecycle owner is at least started.
        dismissAllowingStateLoss()

        sendResult(
            requestKey = data.requestKey,
            ActionBottomSheetResult.PrimaryBtnClick,
        )
    }

    private fun onSecondaryButtonClick(data: ActionBottomSheetData, view: View) {
        dismissAllowingStateLoss()

        sendResult(
            requestKey = data.requestKey,
            ActionBottomSheetResult.SecondaryBtnClick,
        )
    }

    private fun sendResult(
        requestKey: String,
        result: ActionBottomSheetResult,
    ) {
        val bundle = Bundle()

        bundle.putParcelable(
            requestKey,
            result,
        )

        // Also uses requestKey as the result key, so only a listener registered under that same
        // key receives it.
        setFragmentResult(
            requestKey,
            bundle,
        )
    }
}

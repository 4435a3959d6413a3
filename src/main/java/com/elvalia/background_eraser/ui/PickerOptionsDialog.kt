/*
 * Shows a bottom sheet with two text options. A tap on either option calls the matching method on
 * the optional listener and then closes the sheet. If no listener has been set, a tap only closes
 * the sheet. show tries a normal commit first. If that throws IllegalStateException, for example
 * after the host's state has been saved, it retries with commitAllowingStateLoss.
 */
package com.elvalia.background_eraser.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalia.background_eraser.R
import com.elvalia.background_eraser.databinding.DialogPickerOptionsBinding
import viewbinding.viewBinding
import pickeroptions.PickerOptionsDialogListener

class PickerOptionsDialog : BottomSheetDialogFragment() {

    private val binding by viewBinding<DialogPickerOptionsBinding>(R.layout.dialog_picker_options)

    /**
     * The listener is kept only in this field and never written to the saved state, so a fragment
     * that the system recreates starts with no listener.
     */
    private var pickerOptionsDialogListener: PickerOptionsDialogListener? = null

    companion object {
        fun newInstance() = PickerOptionsDialog()
    }

    /**
     * On first option clicked.
     */
    fun onFirstOptionClick(view: View) {
        pickerOptionsDialogListener?.onFirstOptionSelected()
        // dismissAllowingStateLoss lets the sheet close even when the tap arrives after the host's
        // state has been saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    /**
     * On second option clicked.
     */
    fun onSecondOptionClick(view: View) {
        pickerOptionsDialogListener?.onSecondOptionSelected()
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.LyrebirdBottomDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //bindings
        binding.firstOptionTextView.setOnClickListener { view -> onFirstOptionClick(view) }
        binding.secondOptionTextView.setOnClickListener { view -> onSecondOptionClick(view) }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: IllegalStateException) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                // If this retry also throws, the exception is swallowed and the sheet is simply
                // not shown.
                ft.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
            }
        }
    }

    /**
     * This must be called before the user taps an option, or the choice is not reported to anyone.
     */
    fun setPickerOptionsDialogListener(pickerOptionsDialogListener: PickerOptionsDialogListener) {
        this.pickerOptionsDialogListener = pickerOptionsDialogListener
    }
}

/*
 * Floating panel for entering or editing one piece of text. show() fills a data-bound TextData and
 * opens the keyboard, and a TextWatcher keeps TextData.text in step with what is typed. Apply
 * validates the input, then hands a trimmed copy to the apply callback. Cancel, Apply and hide()
 * all end the same way: the panel goes GONE, its TextData is reset to an empty one and the
 * keyboard is closed. Both callbacks are optional, since they are invoked with null-safe calls.
 */
package com.elvalia.texteditorlib.ui.view.addtext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import addtext.TextData
import com.elvalia.texteditorlib.R
import databinding.AddTextControllerBinding

class AddTextControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val viewBinding: AddTextControllerBinding

    val binding: AddTextControllerBinding
        get() = viewBinding

    private var onCancelListener: (() -> Unit)? = null
    /**
     * Receives a new TextData that keeps the textId given to show(), with the trimmed text.
     */
    private var onApplyListener: ((TextData) -> Unit)? = null

    init {
        viewBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_add_text_controller,
            this,
            true
        )

        // Starting hidden also runs clearText(), so textData is already a non-null empty TextData
        // before the watcher below copies it.
        hide()

        viewBinding.editTextNewText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // copy() on a null textData leaves it null. The binding is flushed at once so
                // bound views show the typed text without waiting for the next frame.
                viewBinding.textData = viewBinding.textData?.copy(text = s.toString())
                viewBinding.executePendingBindings()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        viewBinding.cancelButton.setOnClickListener {
            onCancelListener?.invoke()
            hide()
        }

        viewBinding.editButton.setOnClickListener {
            // Enables and focuses the field before asking for the soft keyboard, which needs a
            // focused, enabled view to attach to.
            viewBinding.editTextNewText.isEnabled = true
            viewBinding.editTextNewText.requestFocus()
            showKeyboard()
        }

        viewBinding.applyButton.setOnClickListener {
            // Invalid input leaves the panel open with the typed text so the user can correct it;
            // validateInput already showed a toast explaining why.
            if (!validateInput()) {
                return@setOnClickListener
            }

            viewBinding.textData?.let {
                // Only the trimmed text is passed on, so "  hi " arrives as "hi". The listener
                // gets a new TextData, not the bound instance.
                onApplyListener?.invoke(TextData(it.textId, it.text?.trim()?.toString()))
            }
            hide()
        }
    }

    fun cancel() {
        onCancelListener?.invoke()
        hide()
    }

    /**
     * Resets the text as well as hiding, so a later show() without arguments starts from an empty
     * TextData.
     */
    fun hide() {
        visibility = View.GONE
        clearText()
        viewBinding.editTextNewText.clearFocus()
        hideKeyboard()
    }

    fun hideKeyboard() {
        viewBinding.editTextNewText.clearFocus()
        // If the service is missing, the safe cast yields null and nothing happens.
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(
            viewBinding.editTextNewText.windowToken,
            0
        )
    }

    fun isShowing(): Boolean {
        return visibility == View.VISIBLE
    }

    fun clearText() {
        viewBinding.textData = TextData()
        viewBinding.executePendingBindings()
    }

    fun show(textData: TextData? = null) {
        visibility = View.VISIBLE

        // Null means a new, empty entry. The binding is flushed so the field holds its text before
        // the cursor is placed below.
        viewBinding.textData = textData ?: TextData()
        viewBinding.executePendingBindings()

        viewBinding.editTextNewText.isEnabled = true

        // The keyboard is requested only when focus was actually taken.
        if (viewBinding.editTextNewText.requestFocus()) {
            showKeyboard()
        }

        viewBinding.editTextNewText.text?.let {
            // Puts the cursor after the existing text, so a 5-character text gets the cursor at
            // index 5.
            viewBinding.editTextNewText.setSelection(it.length)
        }
    }

    fun showKeyboard() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager?

        inputMethodManager?.showSoftInput(
            viewBinding.editTextNewText,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    fun validateInput(): Boolean {

        // Text made only of whitespace counts as empty.
        if (viewBinding.editTextNewText.text?.trim().isNullOrEmpty()) {
            val wishToast = Toast.makeText(
                context,
                context.getString(R.string.text_can_not_be_empty),
                Toast.LENGTH_SHORT
            )
            // Centers the toast, shifted 100 px down.
            wishToast.setGravity(Gravity.CENTER, 0, 100)
            wishToast.show()
            return false
        }

        // The limit counts the untrimmed length: 99 characters pass, while 100 are rejected even
        // if some are spaces. The first check already ensured the text is non-null here.
        if (!viewBinding.editTextNewText.text?.trim().isNullOrEmpty() &&
            viewBinding.editTextNewText.text!!.length >= 100
        ) {
            val wishToast = Toast.makeText(
                context,
                context.getString(R.string.text_should_have_less_then_100_character),
                Toast.LENGTH_SHORT
            )
            wishToast.setGravity(Gravity.CENTER, 0, 100)
            wishToast.show()
            return false
        }

        return true
    }

    fun setOnApplyListener(onApplyClicked: (TextData) -> Unit) {
        onApplyListener = onApplyClicked
    }

    fun setOnCancelListener(onCancelClicked: () -> Unit) {
        onCancelListener = onCancelClicked
    }
}

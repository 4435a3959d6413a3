/*
 * Inflates the title layout into itself; each bind applies a state's text, size and color, then
 * routes clicks to the listener with that state.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.title

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elvalia.homepagelib.template.internal.ui.widgets.WidgetItem
import homepage.binding.TitleBinding
import mediaload.TextSource

internal class TitleWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = TitleBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    private var itemClickListener : ((TitleState) -> Unit)? = null

    fun bind(widget: WidgetItem.TitleWidget) = with(binding) {
        // Resource ids go through setText, plain text is assigned directly.
        when (val titleSource = widget.state.text) {
            is TextSource.ResourceText -> {
                textViewTitle.setText(titleSource.textRes)
            }
            is TextSource.PlainText -> {
                textViewTitle.text = titleSource.text
            }
        }

        // textSize is a dimension resource id; its pixel value is applied in px so it is not
        // scaled again.
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(widget.state.textSize))

        // textColor is a color resource id, resolved with the view's context.
        textViewTitle.setTextColor(ContextCompat.getColor(context, widget.state.textColor))

        // Rebinding replaces the handler, so clicks report the latest bound state; the listener is
        // read at click time.
        this@TitleWidgetView.setOnClickListener { itemClickListener?.invoke(widget.state) }
    }

    fun setItemClickListener(itemClickListener: (TitleState) -> Unit) {
        this.itemClickListener = itemClickListener
    }
}

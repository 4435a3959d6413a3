/*
 * A ConstraintLayout that takes its background color from a ContainerState.
 */
package com.elvalia.homepagelib.template.internal.ui.container

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.containerstate.ContainerState

class ContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    fun setContainerState(containerState: ContainerState) {
        // The state's color is a resource id resolved through this view's context. When it is
        // null, the current background is left unchanged.
        containerState.backgroundColor?.let {
            setBackgroundColor(ContextCompat.getColor(context, it))
        }
    }
}

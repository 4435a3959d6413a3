package com.elvalia.imagedriplib.util.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * The drip tab bar; isSelectedTab tells whether one of its tabs is selected.
 */
class SelectableTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    val isSelectedTab: Boolean
        get() = selectedTabPosition != -1
}

package com.elvalia.imagemirrorlib.ui

import android.content.Context
import androidx.core.content.ContextCompat

/**
 * Theme of the mirror screen, sent by the view model whenever the config changes.
 */
data class ThemeModel(val data: MirrorConfigData) {

    fun getTabIndicatorColor(context: Context): Int {
        return ContextCompat.getColor(context, data.accentColorRes)
    }

    fun toMirrorConfigState(): MirrorConfigState {
        return MirrorConfigState(data.accentColorRes, data.iconFilterColorRes)
    }
}

package com.elvalia.homepagelib.template.internal.ui.widgets.items.title.loader

import com.elvalia.homepagelib.template.internal.ui.widgets.items.title.TitleState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * A title has no media to fetch: its content is the resolved state itself.
 */
internal class TitleStateContentLoader {

    fun load(state: TitleState): Flow<TitleState> = flowOf(state)
}

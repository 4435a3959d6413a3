package com.elvalia.homepagelib.template.internal.ui.topbar.loader

import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.ui.topbar.TopBarState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map

/**
 * Class responsible of the content loading of the [TopBarState] Badge
 */
internal class TopBarStateBadgeContentLoader {

  /**
   * Load Badge configs
   *
   * @param badge - Model data for the Badge
   * @param stateBadge - Current state of Badge
   *
   * @return - Flow that will emit updated state
   */
  fun loadBadge(
      badge: HomePageTemplate.HomePageTemplateTopBar.Badge?,
      stateBadge: TopBarState.Badge?
  ): Flow<TopBarState.Badge> {

    // If either the template badge or the badge state is null, the flow completes without emitting
    // any badge state.
    return if (badge != null && stateBadge != null) {

      // Each opened-status emission yields a copy whose visibility is the inverse of that status.
      badge.deeplinkOpenedProvider()
          .map { isDeeplinkOpened -> stateBadge.copy(visibility = !isDeeplinkOpened) }
    } else {

      emptyFlow()
    }
  }
}

/*
 * Loads a cross-promo carousel card through loadPlaceholderThenMedia, emitting the card and then
 * an updated copy after each file download.
 */
package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader

import com.elvalia.homepagelib.template.internal.downloader.FileDownloader
import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselCrossPromoItem
import kotlinx.coroutines.flow.Flow

internal class CarouselStateCrossPromoItemContentLoader(
    private val downloader: FileDownloader
) {
    /**
     * The lambdas map the downloaded placeholder and media sources back onto this card's copy
     * fields.
     */
    suspend fun loadItem(
        item: CarouselCrossPromoItem
    ): Flow<CarouselCrossPromoItem> = loadPlaceholderThenMedia(
        item, item.placeholderMediaSource, item.mediaSource, downloader,
        { copy(placeholderMediaSource = it) }, { copy(mediaSource = it) }
    )
}

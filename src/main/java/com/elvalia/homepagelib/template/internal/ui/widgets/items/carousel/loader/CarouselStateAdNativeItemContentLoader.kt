package com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.loader

import com.elvalia.homepagelib.template.internal.ui.widgets.items.carousel.CarouselState.CarouselItem.CarouselAdNativeItem
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class CarouselStateAdNativeItemContentLoader {
    /**
     * The ad place is enabled only when the ad manager has a native ad for it; otherwise it stays
     * disabled and the carousel leaves it out.
     */
    suspend fun loadItem(
        item: CarouselAdNativeItem
    ): Flow<CarouselAdNativeItem> = flow {
        emit(item.copy(isEnabled = PremiumHelper.getInstance().adManager.hasNativeAd()))
    }
}

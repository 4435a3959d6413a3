package com.elvalia.homepagelib.template

import com.elvalia.homepagelib.template.internal.ui.common.animations.BeforeAfterAnimationType
import kotlinx.coroutines.flow.Flow

/**
 * The home page as built from one template: container, top bar, the widget groups in template
 * order, and an optional floating action. Colours, dimensions and drawables are resource ids;
 * media and texts are URIs that the resolvers of mediaload turn into sources.
 */
data class HomePageTemplate(
    val container: HomePageTemplateContainer,
    val topBar: HomePageTemplateTopBar,
    val groups: List<Group>,
    val floatingAction: HomePageTemplateFloatingAction?
) {

    /**
     * One widget group of the page.
     */
    sealed interface Group

    data class HomePageTemplateContainer(val backgroundColor: Int)

    data class HomePageTemplateTopBar(
        val text: Text,
        val icon: Icon?,
        val secondaryIcon: Icon?,
        val badge: Badge?,
        val backgroundColor: Int
    ) {
        data class Text(val text: String, val textColor: Int, val textSize: Int)

        data class Icon(val deeplink: String, val iconUri: String, val iconTint: Int)

        /**
         * deeplinkOpenedProvider tells whether the badge's deep link no longer needs to be offered.
         */
        data class Badge(
            val deeplink: String,
            val textRes: Int,
            val deeplinkOpenedProvider: () -> Flow<Boolean>,
            val icon: Int,
            val textColor: Int,
            val textBackground: Int
        )
    }

    data class HomePageTemplateTitle(
        val deeplink: String,
        val text: String,
        val textColor: Int,
        val textSize: Int
    )

    data class HomePageTemplateTool(val items: List<Item>) : Group {

        sealed class Item {
            data class Icon(
                val deeplink: String,
                val icon: String,
                val iconUrl: String,
                val iconTint: Int,
                val backgroundColor: Int,
                val badge: Badge?,
                val title: String,
                val titleColor: Int,
                val titleSizeRes: Int
            ) : Item()
        }

        data class Badge(val text: Int, val textColor: Int, val backgroundColor: Int)
    }

    /**
     * The paged row of cards at the top of the page. Colours, text sizes and the cta background are
     * resource ids; the style's sizes are in pixels; media and texts are URIs for the resolvers of
     * mediaload.
     */
    internal data class HomePageTemplateCarousel(
        val items: List<Item>,
        val style: Style?
    ) : Group {

        data class Style(val heightPixels: Int, val indicatorSizePixels: Int)

        sealed class Item {

            data class StaticMedia(
                val deeplink: String,
                val mediaUri: String,
                val placeholderUri: String,
                val titleUri: String,
                val subtitleUri: String,
                val ctaUri: String,
                val titleColor: Int,
                val titleTextSize: Int,
                val subtitleColor: Int,
                val subtitleTextSize: Int,
                val ctaTextColor: Int,
                val ctaTextSize: Int,
                val ctaBackground: Int
            ) : Item()

            data class AnimatedMedia(
                val deeplink: String,
                val mediaUri: String,
                val placeholderUri: String,
                val titleUri: String,
                val subtitleUri: String,
                val ctaUri: String,
                val titleColor: Int,
                val titleTextSize: Int,
                val subtitleColor: Int,
                val subtitleTextSize: Int,
                val ctaTextColor: Int,
                val ctaTextSize: Int,
                val ctaBackground: Int
            ) : Item()

            data class BeforeAfterMedia(
                val deeplink: String,
                val beforeUri: String,
                val afterUri: String,
                val placeholderUri: String,
                val animationType: BeforeAfterAnimationType,
                val titleUri: String,
                val subtitleUri: String,
                val ctaUri: String,
                val titleColor: Int,
                val titleTextSize: Int,
                val subtitleColor: Int,
                val subtitleTextSize: Int,
                val ctaTextColor: Int,
                val ctaTextSize: Int,
                val ctaBackground: Int
            ) : Item()

            data class CrossPromo(
                val deeplink: String,
                val mediaUri: String,
                val placeholderUri: String,
                val titleUri: String,
                val subtitleUri: String,
                val ctaUri: String,
                val titleColor: Int,
                val titleTextSize: Int,
                val subtitleColor: Int,
                val subtitleTextSize: Int,
                val ctaTextColor: Int,
                val ctaTextSize: Int,
                val ctaBackground: Int
            ) : Item()

            /**
             * A place for a native ad; it shows only when an ad has loaded.
             */
            data object AdNative : Item()
        }
    }

    /**
     * The device-gallery strip under its title. Colours and the placeholder are resource ids.
     */
    data class HomePageTemplateGallery(
        val title: HomePageTemplateTitle?,
        val galleryId: Int,
        val columns: Int,
        val rows: Int,
        val backgroundColor: Int,
        val textColor: Int,
        val placeholderType: Int
    ) : Group

    /**
     * The 2-column feature tiles under their title. Image and text fields are URIs for the
     * resolvers of mediaload.
     */
    internal data class HomePageTemplateFeature(
        val title: HomePageTemplateTitle,
        val items: List<Item>
    ) : Group {

        data class Badge(val textId: Int, val textColorId: Int, val backgroundDrawableId: Int)

        sealed class Item {
            abstract val deeplink: String

            data class AnimatedImage(
                override val deeplink: String,
                val text: String,
                val badge: Badge?,
                val afterImageUrl: String,
                val beforeImageUrl: String
            ) : Item()

            data class StaticImage(
                override val deeplink: String,
                val text: String,
                val badge: Badge?,
                val afterImageUrl: String,
                val beforeImageUrl: String
            ) : Item()

            data class BeforeAfterImage(
                override val deeplink: String,
                val text: String,
                val badge: Badge?,
                val afterImageUrl: String,
                val beforeImageUrl: String,
                val previewImageUrl: String,
                val animationType: BeforeAfterAnimationType
            ) : Item()
        }
    }

    /**
     * A horizontally scrolling row of tiles under its title. Colours, the badge and the title
     * size are resource ids; the style's height is in pixels; media and texts are URIs for the
     * resolvers of mediaload.
     */
    internal data class HomePageTemplateHorizontal(
        val title: HomePageTemplateTitle,
        val items: List<Item>,
        val style: Style?
    ) : Group {

        data class Style(val heightRes: Int)

        data class Badge(val text: Int, val textColor: Int, val textBackgroundColor: Int)

        sealed class Item {
            abstract val uri: String

            data class AnimatedImage(
                override val uri: String,
                val titleUri: String,
                val badge: Badge?,
                val itemBackgroundColorId: Int,
                val titleBackgroundColorId: Int,
                val titleTextColorId: Int,
                val placeholderUri: String,
                val fallbackImageUri: String
            ) : Item()

            data class StaticImage(
                override val uri: String,
                val titleUri: String,
                val badge: Badge?,
                val itemBackgroundColorId: Int,
                val titleBackgroundColorId: Int,
                val titleTextColorId: Int,
                val placeholderUri: String,
                val fallbackImageUri: String
            ) : Item()

            data class BeforeAfterImage(
                override val uri: String,
                val titleUri: String,
                val badge: Badge?,
                val itemBackgroundColorId: Int,
                val titleBackgroundColorId: Int,
                val titleTextColorId: Int,
                val thumbnailUri: String,
                val beforeLabel: String,
                val afterLabel: String,
                val animationType: BeforeAfterAnimationType
            ) : Item()
        }
    }

    /**
     * A row of square tiles under its title. The item ids are the tiles' deep links; the
     * background colour is a resource id and the style's height is in pixels.
     */
    internal data class HomePageTemplateHorizontalSquare(
        val title: HomePageTemplateTitle,
        val items: List<Item>,
        val style: Style
    ) : Group {

        data class Style(val heightPixels: Int)

        sealed class Item {
            abstract val id: String

            data class AnimatedImage(
                override val id: String,
                val backgroundColorResId: Int,
                val stickerUrl: String,
                val placeHolderUrl: String
            ) : Item()

            data class StaticImage(
                override val id: String,
                val backgroundColorResId: Int,
                val stickerUrl: String,
                val placeHolderUrl: String
            ) : Item()

            data class BeforeAfterImage(
                override val id: String,
                val backgroundColorResId: Int,
                val placeHolderUrl: String,
                val beforeUrl: String,
                val afterUrl: String,
                val animationType: BeforeAfterAnimationType
            ) : Item()
        }
    }

    /**
     * One card whose images cross-fade from the placeholder through the foreground media to the
     * background. Colours and text sizes are resource ids; media and texts are URIs for the
     * resolvers of mediaload.
     */
    data class HomePageTemplateSingleCardWithTransitiveImages(
        val deeplink: String,
        val textColor: Int,
        val textSizeTitle: Int,
        val textSizeSubtitle: Int,
        val titleTextId: String,
        val subtitleTextId: String,
        val foregroundMediaIds: List<String>,
        val backgroundMediaId: String,
        val placeholderMediaId: String,
        val enableBadge: Boolean
    ) : Group

    data class HomePageTemplateFloatingAction(
        val deeplink: String,
        val title: String,
        val color: Int,
        val iconResourceId: Int,
        val backgroundResourceId: Int
    )
}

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

    data class HomePageTemplateFloatingAction(
        val deeplink: String,
        val title: String,
        val color: Int,
        val iconResourceId: Int,
        val backgroundResourceId: Int
    )
}

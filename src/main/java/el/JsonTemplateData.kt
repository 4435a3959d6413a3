package el

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import model.FloatingActionModel

/**
 * The home page template as read from its JSON asset. Sections and tool entries carry their kind
 * in the "type" field.
 */
@Serializable
data class JsonTemplateData(
    @SerialName("theme") val themeName: String? = null,
    val topBar: JsonTopBar,
    val items: List<Section> = emptyList(),
    val floatingAction: FloatingActionModel? = null
) {

    @Serializable
    data class JsonTopBar(
        val leftIcon: Icon? = null,
        val rightIcon: Icon? = null,
        val badge: Badge
    ) {
        @Serializable
        data class Icon(val deeplink: String, val image: String? = null)

        @Serializable
        data class Badge(val deeplink: String)
    }

    @Serializable
    sealed class Section {

        @Serializable
        @SerialName("carousel")
        data class JsonCarouselItem(val cards: List<JsonCarouselCard>? = null) : Section() {

            @Serializable
            sealed class JsonCarouselCard {

                @Serializable
                @SerialName("static")
                data class StaticMedia(
                    val deeplink: String,
                    val mediaUri: String? = null,
                    val placeholderUri: String? = null
                ) : JsonCarouselCard()

                @Serializable
                @SerialName("animated")
                data class AnimatedMedia(
                    val deeplink: String,
                    val mediaUri: String? = null,
                    val placeholderUri: String? = null
                ) : JsonCarouselCard()

                @Serializable
                @SerialName("beforeAfter")
                data class BeforeAfterMedia(
                    val deeplink: String,
                    val beforeUri: String? = null,
                    val afterUri: String? = null,
                    val placeholderUri: String? = null,
                    val animationType: String? = null
                ) : JsonCarouselCard()

                @Serializable
                @SerialName("crossPromo")
                data class CrossPromo(
                    val deeplink: String,
                    val mediaUri: String? = null,
                    val placeholderUri: String? = null
                ) : JsonCarouselCard()

                @Serializable
                @SerialName("adNative")
                data object AdNative : JsonCarouselCard()
            }
        }

        @Serializable
        @SerialName("gallery")
        data class JsonGalleryItem(
            val title: String? = null,
            val columns: Int? = null,
            val rows: Int? = null
        ) : Section()

        @Serializable
        @SerialName("features")
        data class JsonFeaturesItem(
            val header: Header? = null,
            val elements: List<Element> = emptyList()
        ) : Section() {

            @Serializable
            data class Header(val id: String? = null, val title: String? = null)

            @Serializable
            sealed class Element {

                @Serializable
                @SerialName("animated")
                data class AnimatedImage(
                    val deeplink: String,
                    val isNew: Boolean? = null,
                    val afterImageOverride: String? = null,
                    val beforeImageOverride: String? = null
                ) : Element()

                @Serializable
                @SerialName("static")
                data class StaticImage(
                    val deeplink: String,
                    val isNew: Boolean? = null,
                    val afterImageOverride: String? = null,
                    val beforeImageOverride: String? = null
                ) : Element()

                @Serializable
                @SerialName("beforeAfter")
                data class BeforeAfter(
                    val deeplink: String,
                    val isNew: Boolean? = null,
                    val afterImageOverride: String? = null,
                    val beforeImageOverride: String? = null,
                    val animationType: String? = null
                ) : Element()
            }
        }

        @Serializable
        @SerialName("horizontals")
        data class JsonHorizontalsItem(
            val title: Title? = null,
            val contents: List<Content> = emptyList()
        ) : Section() {

            /**
             * text is the title's deep link, uri its text.
             */
            @Serializable
            data class Title(val text: String? = null, val uri: String? = null)

            @Serializable
            sealed class Content {

                @Serializable
                @SerialName("animated")
                data class Animated(
                    val uri: String,
                    val badgeEnabled: Boolean = false,
                    val placeholderUri: String? = null,
                    val fallbackUri: String? = null
                ) : Content()

                @Serializable
                @SerialName("static")
                data class Static(
                    val uri: String,
                    val badgeEnabled: Boolean = false,
                    val placeholderUri: String? = null,
                    val fallbackUri: String? = null
                ) : Content()

                @Serializable
                @SerialName("beforeAfter")
                data class BeforeAfter(
                    val uri: String,
                    val badgeEnabled: Boolean = false,
                    val beforeLabel: String? = null,
                    val afterLabel: String? = null,
                    val animationType: String? = null
                ) : Content()
            }
        }

        @Serializable
        @SerialName("horizontalSquare")
        data class JsonHorizontalSquareItem(
            val title: Title? = null,
            val items: List<Item> = emptyList()
        ) : Section() {

            @Serializable
            data class Title(val title: String? = null, val subtitle: String? = null)

            @Serializable
            sealed class Item {

                @Serializable
                @SerialName("animated")
                data class AnimatedItem(
                    val url: String,
                    val previewUrl: String? = null,
                    val placeholderUrl: String? = null
                ) : Item()

                @Serializable
                @SerialName("static")
                data class StaticItem(
                    val url: String,
                    val previewUrl: String? = null,
                    val placeholderUrl: String? = null
                ) : Item()

                @Serializable
                @SerialName("beforeAfter")
                data class BeforeAfterItem(
                    val url: String,
                    val beforeUrl: String? = null,
                    val afterUrl: String? = null,
                    val placeholderUrl: String? = null,
                    val animationType: String? = null
                ) : Item()
            }
        }

        @Serializable
        @SerialName("singleCard")
        data class JsonSingleCardItem(
            val deeplink: String,
            val title: String,
            val subtitle: String,
            val backgroundImage: String,
            val placeholderImage: String,
            val foregroundImages: List<String> = emptyList(),
            val isNew: Boolean? = null
        ) : Section()

        @Serializable
        @SerialName("tools")
        data class JsonToolsItem(val tools: List<JsonToolsEntry>) : Section() {

            @Serializable
            sealed class JsonToolsEntry {

                @Serializable
                @SerialName("tool")
                data class Tool(
                    val deeplink: String,
                    val isNew: Boolean? = null,
                    val icon: String? = null,
                    val iconUrl: String? = null
                ) : JsonToolsEntry()
            }
        }
    }
}

/*
 * Converts parsed JSON template data into a HomePageTemplate. A theme is resolved once from the
 * theme name and passed to every mapper. The mappers build the container, top bar, one group per
 * supported section, and the floating action. Sections are routed by their concrete
 * JsonTemplateData.Section subtype to a dedicated mapper.
 */
package com.elvalia.homepagelib.template.internal.mapper

import app.homepage.carousel.HomePageCarouselMapper
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme
import app.homepage.HomePageTemplateMapper
import homepage.features.FeatureMapper
import app.deeplink.floating.FloatingActionMapper
import gallery.GalleryMapper
import app.deeplink4.HorizontalTemplateMapper
import homepage.HorizontalSquareTemplateMapper
import el.JsonTemplateData
import el.JsonTemplateData.Section.JsonCarouselItem
import el.JsonTemplateData.Section.JsonFeaturesItem
import el.JsonTemplateData.Section.JsonGalleryItem
import el.JsonTemplateData.Section.JsonHorizontalSquareItem
import el.JsonTemplateData.Section.JsonHorizontalsItem
import el.JsonTemplateData.Section.JsonSingleCardItem
import el.JsonTemplateData.Section.JsonToolsItem
import singlecard.SingleCardWithTransitiveImagesItemMapper
import template.theme.ThemeParser
import app.tools.defaults.HomePageToolsMapper
import app.topbar.TopBarMapper

/**
 * Holds one mapper per part of the output and never changes them, so convert keeps no state of its
 * own between calls.
 */
internal class JsonDataToTemplateDataMapper(
    private val themeMapper: ThemeParser,
    private val containerMapper: HomePageTemplateMapper,
    private val topBarMapper: TopBarMapper,
    private val carouselMapper: HomePageCarouselMapper,
    private val galleryMapper: GalleryMapper,
    private val toolsMapper: HomePageToolsMapper,
    private val featuresMapper: FeatureMapper,
    private val horizontalsMapper: HorizontalTemplateMapper,
    private val horizontalSquareMapper: HorizontalSquareTemplateMapper,
    private val floatingActionMapper: FloatingActionMapper,
    private val singleCardWithTransitiveImagesItemMapper: SingleCardWithTransitiveImagesItemMapper,
) {
    /**
     * Being suspend, this must be called from a coroutine.
     */
    suspend fun convert(jsonData: JsonTemplateData): HomePageTemplate {
        // The theme must be resolved before anything else, because every mapper call below takes
        // it as an argument.
        val activeTheme: TemplateTheme = themeMapper.parseTheme(jsonData.themeName)

        val container = containerMapper.createTemplateContainer(activeTheme)

        val topBar = topBarMapper.toTopBar(jsonData.topBar, activeTheme)

        // mapNotNull keeps the source order and drops any section that maps to null, including
        // subtypes matched by no branch. So five input sections with one unsupported type yield
        // four groups. Carousel and tools sections pass only their cards or tools list, while the
        // other subtypes pass the whole item.
        val items = jsonData.items.mapNotNull { item ->
            when (item) {
                is JsonHorizontalsItem ->
                    horizontalsMapper.mapToTemplate(item, activeTheme)

                is JsonHorizontalSquareItem ->
                    horizontalSquareMapper.buildTemplate(item, activeTheme)

                is JsonSingleCardItem ->
                    singleCardWithTransitiveImagesItemMapper.createSingleCard(
                        template = item,
                        theme = activeTheme
                    )

                is JsonCarouselItem ->
                    carouselMapper.buildCarousel(item.cards, activeTheme)

                is JsonGalleryItem ->
                    galleryMapper.buildGallery(item, activeTheme)

                is JsonToolsItem ->
                    toolsMapper.mapTools(item.tools, activeTheme)

                is JsonFeaturesItem ->
                    featuresMapper.buildGroup(item, activeTheme)

                // Item types without a mapper are skipped
                else -> null
            }
        }

        // The floating action model from the JSON goes through its own mapper with the same theme
        // as the rest of the page.
        val floatingAction = floatingActionMapper.createFloatingAction(
            floatingActionModel = jsonData.floatingAction,
            theme = activeTheme
        )

        return HomePageTemplate(
            container = container,
            topBar = topBar,
            groups = items,
            floatingAction = floatingAction
        )
    }
}

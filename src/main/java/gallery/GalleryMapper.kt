package gallery

import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.template.HomePageTemplate
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateGallery
import com.elvalia.homepagelib.template.HomePageTemplate.HomePageTemplateTitle
import com.elvalia.homepagelib.template.internal.json.datasource.common.model.TemplateTheme
import el.JsonTemplateData.Section.JsonGalleryItem

/**
 * Turns the JSON gallery section into the template's gallery strip, with the theme's colours.
 */
class GalleryMapper(
    val defaults: GalleryDefaults,
) {
    private var nextGalleryId = 0

    fun buildGallery(gallery: JsonGalleryItem, theme: TemplateTheme): HomePageTemplate.Group {
        val title = HomePageTemplateTitle(
            deeplink = "none",
            text = gallery.title ?: defaults.title,
            textColor = when (theme) {
                TemplateTheme.LIGHT -> R.color.hpt_gallery_text_color_light
                TemplateTheme.DARK -> R.color.hpt_gallery_text_color
            },
            textSize = R.dimen.hpt_features_title_text_size,
        )
        return HomePageTemplateGallery(
            title = title,
            galleryId = nextGalleryId++,
            columns = gallery.columns ?: defaults.columns,
            rows = gallery.rows ?: defaults.rows,
            backgroundColor = when (theme) {
                TemplateTheme.LIGHT -> R.color.hpt_gallery_background_color_light
                TemplateTheme.DARK -> R.color.hpt_gallery_background_color
            },
            textColor = when (theme) {
                TemplateTheme.LIGHT -> R.color.hpt_gallery_text_color_light
                TemplateTheme.DARK -> R.color.hpt_gallery_text_color
            },
            placeholderType = R.drawable.hpt_gallery_placeholder,
        )
    }
}

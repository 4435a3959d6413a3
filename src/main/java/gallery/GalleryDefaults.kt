package gallery

/**
 * Values a gallery section takes when its JSON leaves them out.
 */
class GalleryDefaults {
    val title: String = "res://hpt_gallery_title"
    val columns: Int = 4
    val rows: Int = 3
}

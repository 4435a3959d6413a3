package net.elvalia.stickerkeyboardlib.util.binding

/**
 * How big a sticker cell loads its image: at the file's size, or reduced for dense grids.
 */
enum class ImagePreviewSize {
    ORIGINAL,
    THUMBNAIL
}

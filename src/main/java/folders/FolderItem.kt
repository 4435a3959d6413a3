package folders

import folder.GalleryFolder

/**
 * One row of the folder list.
 */
data class FolderItem(val folder: GalleryFolder)

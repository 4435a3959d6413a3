/*
 * Builds an "all media" folder and recognises it later by its fixed id. The folder takes its
 * thumbnail and date from the most recently dated folder in the list.
 */
package com.elvalia.gallerylib.ui

import android.content.Context
import folder.GalleryFolder
import gallerylib.R

class AllMediaFolderCreator(private val context: Context) {

    fun createAllMediaFolder(listOfFolders: List<GalleryFolder>): GalleryFolder? {

        val allMediaFolderTitle = context.resources.getString(R.string.gallerylib_all_medias)

        // An empty folder list returns null, so no all-media entry is made.
        val lastUpdatedMediaInfo = listOfFolders.maxByOrNull { it.date } ?: return null

        return GalleryFolder(
            id = SDCARDALLDATA,
            name = allMediaFolderTitle,
            thumbnail = lastUpdatedMediaInfo.thumbnail,
            date = lastUpdatedMediaInfo.date
        )
    }

    fun isAllMediaFolder(folderItem: GalleryFolder) = folderItem.id == SDCARDALLDATA

    companion object {
        /**
         * isAllMediaFolder compares only against this id.
         */
        const val SDCARDALLDATA: String = "all"
    }
}

/*
 * Holds whether the folder list is shown and which folders it lists.
 */
package folders

data class FoldersListViewState(

    val isShowing: Boolean,
    val items: List<FolderItem>
)

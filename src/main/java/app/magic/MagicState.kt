package app.magic

import com.elvalia.magiclib.magiclibdata.data.model.MagicItem

/**
 * Every state carries isDialogShowing, so consumers can read it without matching on the subtype.
 * NoNeed is the only state without a MagicItem, and only Ready reports a cached file path and uid.
 */
sealed class MagicState(open val isDialogShowing: Boolean) {


    /**
     * Error state
     * @param error exception
     */
    data class Error(
        val magicItem: MagicItem,
        override val isDialogShowing: Boolean,
        val error: Throwable
    ) : MagicState(isDialogShowing)


    /**
     * Started state
     */
    data class Started(
        val magicItem: MagicItem,
        override val isDialogShowing: Boolean
    ) : MagicState(isDialogShowing)

    /**
     * Ready state
     * @param isFromCache is from cache
     * @param magicCachedFilePath magic cached file path
     * @param uid user identifier
     */
    data class Ready(
        val magicItem: MagicItem,
        override val isDialogShowing: Boolean,
        val magicCachedFilePath: String?,
        val uid: String,
        val isFromCache: Boolean
    ) : MagicState(isDialogShowing)


    /**
     * No need state
     */
    data class NoNeed(
        override val isDialogShowing: Boolean
    ) : MagicState(isDialogShowing)
}

package eraser

import com.elvalia.background_eraser.EraseActivity
import com.elvalia.background_eraser.EraseDialogHelper

/**
 * Leaving the eraser. EraseActivity calls onActivityCreated at the end of onCreate and handleBack
 * on back when neither the smooth nor the save step is open.
 */
object EraseNavigator {

    /**
     * Listens for EraseDialogHelper's exit sheet; its primary button finishes the activity.
     */
    fun onActivityCreated(activity: EraseActivity) {
        EraseDialogHelper.observeExitDialogResult(activity)
    }

    /**
     * Back asks before leaving, so the erased work is not lost by one press.
     */
    fun handleBack(activity: EraseActivity) {
        EraseDialogHelper.showExitDialog(activity)
    }
}

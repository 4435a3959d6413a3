package eraser

import com.elvalia.background_eraser.EraseActivity

/**
 * Leaving the eraser. EraseActivity calls onActivityCreated at the end of onCreate and handleBack
 * on back when neither the smooth nor the save step is open.
 */
object EraseNavigator {

    /**
     * Nothing to set up while back leaves at once. EraseDialogHelper's exit sheet
     * (observeExitDialogResult here, showExitDialog in handleBack) needs dialogslib's bottom sheet,
     * which is not built yet.
     */
    fun onActivityCreated(activity: EraseActivity) {
    }

    fun handleBack(activity: EraseActivity) {
        activity.finish()
    }
}

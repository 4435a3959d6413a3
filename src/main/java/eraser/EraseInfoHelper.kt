package eraser

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.elvalia.background_eraser.R

/**
 * The help for the eraser's tools, shown from the info button.
 */
object EraseInfoHelper {

    @JvmStatic
    fun show(activity: Activity) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.erase_info_title)
            .setMessage(R.string.erase_info_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

package rewardeddialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.elvalia.imagefilterlib.R

/**
 * Tells the user whether watching the ad unlocked the premium items.
 */
class RewardedResultDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val isRewarded = requireArguments().getBoolean(KEY_IS_REWARDED)
        return AlertDialog.Builder(requireContext())
            .setMessage(if (isRewarded) R.string.rewarded_result_unlocked else R.string.rewarded_result_failed)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        private const val KEY_IS_REWARDED = "KEY_IS_REWARDED"

        fun newInstance(isRewarded: Boolean): RewardedResultDialogFragment {
            return RewardedResultDialogFragment().apply {
                arguments = Bundle().apply { putBoolean(KEY_IS_REWARDED, isRewarded) }
            }
        }
    }
}

/*
 * Sends a back press to the hosting activity, preferring BaseActivity's navigateBack, and does
 * nothing when the fragment is detached.
 */
package app.fragment

import androidx.fragment.app.Fragment
import com.elvalia.common_libs.base.BaseActivity

open class BackPressFragment : Fragment() {

    fun handleBackPress() {
        activity?.let {
            if (it is BaseActivity) {
                it.navigateBack()
            } else {
                it.onBackPressed()
            }
        }
    }
}

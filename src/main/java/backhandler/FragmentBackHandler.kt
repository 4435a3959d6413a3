package backhandler

import androidx.fragment.app.Fragment

object FragmentBackHandler {

    /**
     * Pops the fragment's own child back stack (a panel it opened); true when there was one.
     */
    fun handleBackPress(fragment: Fragment): Boolean {
        val childFragmentManager = fragment.childFragmentManager
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }
        return false
    }
}

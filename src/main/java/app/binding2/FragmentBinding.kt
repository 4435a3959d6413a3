/*
 * Factory for a property delegate that inflates a fragment's layout through data binding.
 */
package app.binding2

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

fun <R : Fragment, T : ViewDataBinding> fragmentViewBinding(
    @LayoutRes layoutRes: Int
) = FragmentBindingDelegate<R, T>(layoutRes)

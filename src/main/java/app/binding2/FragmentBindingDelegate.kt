/*
 * Property delegate that inflates a fragment's data binding on first read and caches it for the
 * delegate's lifetime.
 */
package app.binding2

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentBindingDelegate<R : Fragment, T : ViewDataBinding>(
    @LayoutRes private val layoutRes: Int
) : ReadOnlyProperty<R, T> {

    private var binding: T? = null

    override fun getValue(thisRef: R, property: KProperty<*>): T {
        if (binding == null) {
            // The fragment's current view serves only as the parent for layout params, since
            // attachToParent is false. A view that is not a ViewGroup fails the cast, and nothing
            // here clears the cache.
            binding = DataBindingUtil.inflate(
                thisRef.layoutInflater,
                layoutRes,
                thisRef.view as ViewGroup?,
                false
            )
        }

        return binding!!
    }
}

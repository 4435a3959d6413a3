/*
 * Property delegate that creates an activity's data binding on first read and keeps it for later
 * reads.
 */
package app.binding2

import android.app.Activity
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ActivityBindingDelegate<R : Activity, DB : ViewDataBinding>(
    @LayoutRes val layoutRes: Int
) : ReadOnlyProperty<R, DB> {

    private var binding: DB? = null

    // Sets the activity's content view on first access and caches the binding
    override fun getValue(thisRef: R, property: KProperty<*>): DB {
        // The first read calls setContentView, so it must happen once the activity can take a
        // content view. Later reads return the cached binding without touching the layout.
        binding = binding ?: DataBindingUtil.setContentView<DB>(thisRef, layoutRes)
        return binding!!
    }
}

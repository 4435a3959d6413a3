/*
 * Factory for a property delegate that sets an activity's content view through data binding.
 */
package app.binding2

import android.app.Activity
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding

fun <T : Activity, R : ViewDataBinding> activityViewBinding(
    @LayoutRes layoutRes: Int
) = ActivityBindingDelegate<T, R>(layoutRes)

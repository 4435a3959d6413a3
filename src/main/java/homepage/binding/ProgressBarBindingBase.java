/*
 * Abstract ViewDataBinding base that holds the progress bar view and passes the component, root
 * view and int count straight to the parent constructor.
 */
package homepage.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class ProgressBarBindingBase extends ViewDataBinding {
    public final ProgressBar progressBar;

    public ProgressBarBindingBase(Object bindingComponent, View rootView, int dirtyFlags, ProgressBar progressBar) {
        super(bindingComponent, rootView, dirtyFlags);
        this.progressBar = progressBar;
    }
}

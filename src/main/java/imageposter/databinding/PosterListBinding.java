/*
 * Base data-binding class for a list screen that only exposes the RecyclerView passed in by its
 * subclass; it holds no bindable variables.
 */
package imageposter.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PosterListBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;

    public PosterListBinding(Object bindingComponent, View root, int localFieldCount
            , RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
    }


}

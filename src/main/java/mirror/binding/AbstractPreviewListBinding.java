/*
 * Binding base for the preview list layout; it exposes only its RecyclerView and binds no
 * variables.
 */
package mirror.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractPreviewListBinding extends ViewDataBinding {
    public final RecyclerView previewList;

    public AbstractPreviewListBinding(Object obj, View view, int i10, RecyclerView recyclerView) {
        super(obj, view, i10);
        this.previewList = recyclerView;
    }
}

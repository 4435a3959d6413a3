/*
 * Base of the font selection view's binding, holding typed references to its market button and
 * font list. The subclass finds both views by id and passes them in, and the other arguments go to
 * the data-binding base.
 */
package bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of view_font_selection_view. The layout has no variables; the fields are its views.
 */
public abstract class FontSelectionBinding extends ViewDataBinding {

    @NonNull
    public final TextView buttonMarket;

    @NonNull
    public final RecyclerView fontList;

    protected FontSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView buttonMarket,
            RecyclerView fontList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonMarket = buttonMarket;
        this.fontList = fontList;
    }
}

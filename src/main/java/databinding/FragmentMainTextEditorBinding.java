package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.widget.FrameLayout;

/**
 * Binding of fragment_main_text_editor. The layout has no variables; its root is the container of the editor and the market.
 */
public abstract class FragmentMainTextEditorBinding extends ViewDataBinding {

    protected FragmentMainTextEditorBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}

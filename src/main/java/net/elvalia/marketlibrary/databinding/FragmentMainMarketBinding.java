package net.elvalia.marketlibrary.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_main_market. The layout has no variables; its root is the container of the market list and the detail screens.
 */
public abstract class FragmentMainMarketBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout rootMainMarketFragment;

    protected FragmentMainMarketBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FrameLayout rootMainMarketFragment) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootMainMarketFragment = rootMainMarketFragment;
    }
}

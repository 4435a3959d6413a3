package fontsbinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.fonts.market.FontsMarketFragmentViewState;

/**
 * Binding of fragment_fonts, the list of font packs. The fragment hands the packs of viewState to the list's adapter.
 */
public abstract class FragmentFontsBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView recyclerView;

    @Nullable
    protected FontsMarketFragmentViewState mViewState;

    protected FragmentFontsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
    }

    public abstract void setViewState(@Nullable FontsMarketFragmentViewState viewState);

    @Nullable
    public FontsMarketFragmentViewState getViewState() {
        return mViewState;
    }
}

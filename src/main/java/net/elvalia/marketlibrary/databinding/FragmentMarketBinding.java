/*
 * Abstract base of the fragment_market binding, holding its four views and two nullable variables.
 * FragmentMarketBindingImpl implements the setters, which store the value, mark it dirty and
 * request a rebind. The getters return whatever was last set, or null before that.
 */
package net.elvalia.marketlibrary.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import net.elvalia.marketlibrary.ui.MarketFragmentViewState;
import net.elvalia.marketlibrary.ui.MarketProViewState;

/**
 * Binding of fragment_market: the tab pager and the pro button, which marketProViewState shows only to users without pro. The tabs of viewState are fed to the pager by the fragment.
 */
public abstract class FragmentMarketBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TabLayout marketTabLayout;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final ImageView premium;

    /**
     * Stored by setViewState, but the shown executeBindings never reads it, so it only carries the
     * state back to callers of getViewState.
     */
    @Nullable
    protected MarketFragmentViewState mViewState;

    /**
     * Read on each binding pass to set the visibility of premium.
     */
    @Nullable
    protected MarketProViewState mMarketProViewState;

    /**
     * The four views come in the order of slots 1 to 4 of FragmentMarketBindingImpl.
     */
    protected FragmentMarketBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backButton,
            TabLayout marketTabLayout,
            ViewPager pager,
            ImageView premium) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.marketTabLayout = marketTabLayout;
        this.pager = pager;
        this.premium = premium;
    }

    public abstract void setViewState(@Nullable MarketFragmentViewState viewState);

    @Nullable
    public MarketFragmentViewState getViewState() {
        return mViewState;
    }

    public abstract void setMarketProViewState(@Nullable MarketProViewState marketProViewState);

    @Nullable
    public MarketProViewState getMarketProViewState() {
        return mMarketProViewState;
    }
}

/*
 * Concrete fragment_market binding: mapBindings finds the root LinearLayout and the four views
 * with ids, and two dirty bits track the variables, 0x1 for viewState and 0x2 for
 * marketProViewState. Each setter ORs in its bit and requests a rebind. executeBindings takes and
 * clears the flags and acts only on bit 0x2.
 */
package net.elvalia.marketlibrary.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import net.elvalia.marketlibrary.R;
import net.elvalia.marketlibrary.ui.MarketFragmentViewState;
import net.elvalia.marketlibrary.ui.MarketProViewState;

public class FragmentMarketBindingImpl extends FragmentMarketBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers are the indexes of the bindings array cast in the private
        // constructor; changing one without the other casts a view to the wrong type.
        sViewsWithIds.put(R.id.backButton, 1);
        sViewsWithIds.put(R.id.marketTabLayout, 2);
        sViewsWithIds.put(R.id.pager, 3);
        sViewsWithIds.put(R.id.premium, 4);
    }

    @NonNull
    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public FragmentMarketBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root at 0 plus the four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentMarketBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (ImageView) bindings[1],
                (TabLayout) bindings[2],
                (ViewPager) bindings[3],
                (ImageView) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x3 marks both variables dirty, so the first pass applies whatever
            // marketProViewState has been set.
            mDirtyFlags = 0x3L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No BR ids are generated; the layout is bound through its typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewState(@Nullable MarketFragmentViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            // Bit 0x1 makes a pass pending, but no expression reads viewState, so that pass leaves
            // the views unchanged.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    public void setMarketProViewState(@Nullable MarketProViewState marketProViewState) {
        this.mMarketProViewState = marketProViewState;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The root's context serves the view state's resource lookups.
        Context context = getRoot().getContext();
        MarketProViewState marketProViewState = mMarketProViewState;
        // Example: setMarketProViewState(s) sets bit 0x2, and the next pass calls
        // premium.setVisibility(s.getVisibility(context)). A null state, or a pass with only 0x1
        // set, leaves premium as it was.
        if ((dirtyFlags & 0x2L) != 0 && marketProViewState != null) {
            this.premium.setVisibility(marketProViewState.getVisibility(context));
        }
    }
}

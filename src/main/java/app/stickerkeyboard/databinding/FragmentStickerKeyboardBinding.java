/*
 * Maps the inflated layout's views into typed fields and keeps one dirty flag that drives
 * rebinding. The public constructor has mapBindings fill a five-slot array, and the private one
 * casts each slot to its field. invalidateAll sets the flag and requests a rebind. executeBindings
 * only clears the flag, because the layout binds no variable or observable field.
 */
package app.stickerkeyboard.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import app.stickerkeyboard.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of fragment_sticker_keyboard: the category tabs over their pager, the close and the market buttons. The layout has no variables.
 */
public class FragmentStickerKeyboardBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the array slot that mapBindings fills for that id, and the private
        // constructor reads these same slots, so the two must agree.
        sViewsWithIds.put(R.id.close, 1);
        sViewsWithIds.put(R.id.market, 2);
        sViewsWithIds.put(R.id.tabLayout, 3);
        sViewsWithIds.put(R.id.pager, 4);
    }
    // views
    @NonNull
    public final ImageView close;
    @NonNull
    public final ImageView market;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager pager;
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    private long mDirtyFlags = -1L;

    public FragmentStickerKeyboardBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 is the root in slot 0 plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentStickerKeyboardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.close = (ImageView) bindings[1];
        this.market = (ImageView) bindings[2];
        this.tabLayout = (TabLayout) bindings[3];
        this.pager = (ViewPager) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The binding starts dirty, so the first rebind runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable exists, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole binding pass, and hasPendingBindings returns false
            // until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}

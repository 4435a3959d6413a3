/*
 * Builds the binding from the two slots that mapBindings fills and passes the pager to
 * ViewPagerBinding. mDirtyFlags, guarded by this, starts at -1, is set to 1 by invalidateAll and
 * to 0 by executeBindings. hasPendingBindings reports whether it is non-zero.
 */
package homepage.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.utils.SelectiveViewPager;

/**
 * Data binding for the story pager layout, which has no variables: slot 0 is the root layout,
 * slot 1 the pager found by id.
 */
public class FragmentStoryPagerBinding extends ViewPagerBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(Ids.viewPagerStories, 1);
    }

    public final FrameLayout pagerLayout;

    public long mDirtyFlags = -1L;

    public FragmentStoryPagerBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots are mapped from root using sViewsWithIds; there are no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public FragmentStoryPagerBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
        super(bindingComponent, root, 0, (SelectiveViewPager) objects[1]);
        pagerLayout = (FrameLayout) objects[0];
        // Clears the layout's tag, then setRootTag links the root to this binding. invalidateAll
        // schedules the first bind.
        pagerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        // Marks everything dirty, then asks the base class to schedule executeBindings.
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

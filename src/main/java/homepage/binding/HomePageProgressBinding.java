/*
 * Binds a progress layout that has no binding expressions. Slot 0 is the root LinearLayout, kept
 * here, and slot 1 is the progress bar, found by id and passed to ProgressBarBindingBase.
 * invalidateAll sets the single flag value 1 and executeBindings only clears it, so the cycle does
 * nothing but track whether a pass is pending. setVariable accepts no variable.
 */
package homepage.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.homepagelib.Ids;

public class HomePageProgressBinding extends ProgressBarBindingBase  {

    /**
     * The layout includes nothing, so no include table is needed, and mapBindings fills just two
     * slots.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(Ids.progressBar, 1);
    }

    public final LinearLayout progressLayout;

    public long mDirtyFlags = -1L;

    public HomePageProgressBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public HomePageProgressBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // The progress bar comes from slot 1, the slot that sViewsWithIds assigns to
        // Ids.progressBar.
        super(bindingComponent, root, 0, (ProgressBar) objects[1]);
        progressLayout = (LinearLayout) objects[0];
        progressLayout.setTag(null);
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
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}

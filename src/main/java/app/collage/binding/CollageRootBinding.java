package app.collage.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ViewIds;

/**
 * Binds a layout of three views: the root frame in slot 0 and two frames found by id.
 */
public class CollageRootBinding extends CollageTwoFrameBinding {
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    public static final SparseIntArray viewIndices;
    public long dirtyFlags;
    public final FrameLayout rootFrame;

    // Maps view ids to their index in the bound views array.
    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIndices = sparseIntArray;
        sparseIntArray.put(ViewIds.collageRootContainer, 1);
        viewIndices.put(ViewIds.pattern_fragment_container, 2);
    }

    public CollageRootBinding(DataBindingComponent bindingComponent, View view) {
        // The slot count is 3 and must stay above the highest index in viewIndices.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, includedLayouts, viewIndices));
    }

    public CollageRootBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 0, (FrameLayout) objArr[1], (FrameLayout) objArr[2]);
        // All bits are set until u() below replaces them with 1.
        this.dirtyFlags = -1;
        this.rootFrame = (FrameLayout) objArr[0];
        this.rootFrame.setTag(null);
        setRootTag(view);
        u();
    }

    @Override
    public void h() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean s() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void u() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        B();
    }
}

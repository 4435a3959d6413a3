/*
 * Binds one overlay list item, showing or hiding its overlay container from a
 * SelectedVisibilityItemState. The constructor maps three views, passes the image view at slot 2
 * to the parent constructor, keeps the two layouts and marks the binding dirty. setFx or
 * setVariable stores the state in fx and sets bit 0x1, while invalidateAll sets 0x2. Both bits
 * lead executeBindings to reapply the container's visibility.
 */
package app.binding;

import com.elvalia.imagefilterlib.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;


import app.overlay.SelectedVisibilityItemState;

public class OverlayImageBinding extends ItemOverlayListNoneBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final RelativeLayout overlayContainer;
    public final LinearLayout containerLayout;
    /**
     * 0x1 marks a new fx and 0x2 a full refresh; in this class both bits only feed the 0x3
     * visibility check.
     */
    public long dirtyFlags = -1;

    static {
        // Only the image view needs an id entry; slots 0 and 1 hold the root LinearLayout and the
        // RelativeLayout container.
        sViewsWithIds.put(R.id.imageViewOverlay, 2);
    }

    public OverlayImageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public OverlayImageBinding(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        // 0 local fields, so nothing inside fx is observed; only setFx schedules a rebind.
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[2]
        );
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.overlayContainer = (RelativeLayout) bindings[1];
        this.overlayContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 alone is enough to make executeBindings reapply visibility, so a full invalidate
            // also refreshes the container.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setFx(@Nullable SelectedVisibilityItemState Fx) {
        this.fx = Fx;
        // The bit is ORed under the lock so that executeBindings' read-and-clear cannot drop it.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Reports the change under the viewState id, the same id that setVariable accepts for this
        // state.
        notifyPropertyChanged(com.elvalia.imagefilterlib.BR.viewState);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and resetting together means an fx set during the pass sets a fresh bit for
            // the next pass.
            this.dirtyFlags = 0;
        }
        SelectedVisibilityItemState FxSolveNoState = fx;

        // 0 is View.VISIBLE, so a null fx leaves the overlay container shown.
        int flag0fxSolveNoStateSelectedVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0
                && FxSolveNoState != null) {
            flag0fxSolveNoStateSelectedVisibility = FxSolveNoState.getSelectedVisibility();
        }

        // Example: after setFx the flags are 0x1, and 0x1 & 0x3 is non-zero, so the container gets
        // the state's selected visibility.
        if ((dirtyFlags & 0x3L) != 0) {
            this.overlayContainer.setVisibility(flag0fxSolveNoStateSelectedVisibility);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any other id returns false; a value that is not a SelectedVisibilityItemState fails the
        // cast.
        if (com.elvalia.imagefilterlib.BR.viewState == variableId) {
            setFx((SelectedVisibilityItemState) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

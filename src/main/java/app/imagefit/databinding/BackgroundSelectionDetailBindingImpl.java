/*
 * Binds the background-selection detail layout, which declares no variables. mapBindings collects
 * the layout's views into an array, five of them go to the abstract parent and the root
 * RelativeLayout stays here. The rebind cycle only does bookkeeping: invalidateAll sets a dirty
 * flag and requests a rebind, and executeBindings clears the flag without touching a view.
 * hasPendingBindings is therefore true from construction until the first binding pass runs.
 */
package app.imagefit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.imagefitlib.R;
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur.BlurSelectionView;
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color.ColorSelectionView;
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient.GradientSelectionView;
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.ImageTextureSelectionView;

public class BackgroundSelectionDetailBindingImpl extends BackgroundSelectionDetailBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view ID to its slot in the array that mapBindings fills. Slot 0 is the root,
        // so these IDs take slots 1 to 5, and the casts in the array constructor depend on this
        // exact numbering.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerViewBackgrounds, 1);
        sViewsWithIds.put(R.id.colorSelectionView, 2);
        sViewsWithIds.put(R.id.gradientSelectionView, 3);
        sViewsWithIds.put(R.id.textureSelectionView, 4);
        sViewsWithIds.put(R.id.blurSelectionView, 5);
    }
    // views
    @NonNull
    public final RelativeLayout rootLayout;
    // variables
    public long dirtyFlags = -1L;

    public BackgroundSelectionDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the array length: the root in slot 0 plus the five ID-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    public BackgroundSelectionDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the parent's parameters: 5 is blur, 2 is color, 3 is
        // gradient, 1 is the list and 4 is the texture view. A localFieldCount of 0 means no
        // observable fields are watched, which is why onFieldChange returns false.
        super(bindingComponent, root, 0
                , (BlurSelectionView) bindings[5]
                , (ColorSelectionView) bindings[2]
                , (GradientSelectionView) bindings[3]
                , (RecyclerView) bindings[1]
                , (ImageTextureSelectionView) bindings[4]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the plain tag the root carried during mapping, before setRootTag attaches this
        // binding to it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts with every flag dirty, so the first frame runs one binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the value 1 is ever written, since the layout has no variables to track
            // separately.
            dirtyFlags = 1;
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
    public void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only resets the flag and ends the pending state.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout has no variables, so every variable ID is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

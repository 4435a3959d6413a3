/*
 * Binds a DripSegmentationInitialState to a RelativeLayout screen by passing it to
 * DripTabLayoutKt.bindTabs together with the tab layout. The three selection views are captured by
 * id, while the tab layout is found through its binding tag. setSelectionState and invalidateAll
 * set dirtyFlags and request a rebind, and executeBindings consumes the flags under the lock
 * before calling bindTabs.
 */
package app.drip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagedriplib.DripSegmentationInitialState;
import com.elvalia.imagedriplib.DripTabLayoutKt;
import com.elvalia.imagedriplib.R;
import com.elvalia.imagedriplib.util.view.SelectableTabLayout;
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundSelectionView;
import com.elvalia.imagedriplib.view.drip.colorpicker.ColorPickerRecyclerView;
import com.elvalia.imagedriplib.view.drip.selection.ZenlaNiaSelectionView;

public class DripSelectionBinding extends DripSelectionBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.zenlaNiaSelectionView, 2);
        viewsWithIds.put(R.id.backgroundSelectionView, 3);
        // The ids map the selection views to slots 2, 3 and 4. Slot 0 is the root and slot 1 is
        // the tab layout, both located through binding tags.
        viewsWithIds.put(R.id.colorPickerRecyclerView, 4);
    }

    public final RelativeLayout root;

    // 0x1: selectionState changed, 0x2: full rebind requested
    public long dirtyFlags = -1L;

    public DripSelectionBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots, matching the root, the tab layout and the three views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewsWithIds));
    }

    public DripSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageBackgroundSelectionView) bindings[3]
                , (ColorPickerRecyclerView) bindings[4]
                , (ZenlaNiaSelectionView) bindings[2]
                , (SelectableTabLayout) bindings[1]
        );
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        // The tab layout's binding tag served only to locate it during mapBindings, so it is
        // cleared here.
        this.tabLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void setSelectionState(DripSegmentationInitialState selectionState) {
        this.mSelectionState = selectionState;
        synchronized(this) {
            // Bit 0x1 marks the state as changed; executeBindings reads and clears it under this
            // same lock.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.elvalia.imagedriplib.BR.selectionState);
        super.requestRebind();
    }



    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.elvalia.imagedriplib.BR.selectionState == variableId) {
            setSelectionState((DripSegmentationInitialState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DripSegmentationInitialState selectionState = this.mSelectionState;

        // Runs for either bit in 0x3, so the tabs are bound on the first pass even while
        // selectionState is still null, in which case bindTabs receives null.
        if ((dirtyFlags & 0x3L) != 0) {
            DripTabLayoutKt.bindTabs(this.tabLayout, selectionState);
        }
    }


    @Override
    public boolean hasPendingBindings(){
        synchronized(this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}

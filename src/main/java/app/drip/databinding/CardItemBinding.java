/*
 * Binds a NoneBackgroundItemViewState to a card layout by turning the item's selection ring
 * visibility into the visibility of the preview container. setItem and invalidateAll mark
 * dirtyFlags and request a rebind, and executeBindings takes and clears the flags under the lock
 * before applying the value. setVariable routes the view-state variable id to setItem and returns
 * false for every other id.
 */
package app.drip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import lm.BackgroundItemViewState;
import lm.NoneBackgroundItemViewState;
import com.elvalia.imagedriplib.R;

public class CardItemBinding extends CardItemBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.containerItem, 2);
        // The container and preview image are found by id at slots 2 and 3. The card at slot 0 and
        // the preview container at slot 1 come from binding tags in the layout.
        viewsWithIds.put(R.id.imageViewPreview, 3);
    }

    // 0x1: item changed, 0x2: full rebind requested
    public long dirtyFlags = -1L;

    public CardItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }

    public CardItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CardView) bindings[0]
                , (FrameLayout) bindings[2]
                , (FrameLayout) bindings[1]
                , (AppCompatImageView) bindings[3]
        );
        this.card.setTag(null);
        // Only the two views found by tag carry binding tags, so only those two are cleared.
        this.previewContainer.setTag(null);

        setRootTag(root);
        // Replaces the initial -1 with 0x2 so the first pass applies the visibility.
        invalidateAll();
    }


    @Override
    public void setItem(NoneBackgroundItemViewState item) {
        this.mItem = item;
        synchronized(this) {
            // Shares the lock with executeBindings, so the bit cannot be lost between that
            // method's read and its reset.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.elvalia.imagedriplib.BR.viewState);
        super.requestRebind();
    }



    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.elvalia.imagedriplib.BR.viewState == variableId) {
            setItem((NoneBackgroundItemViewState) variable);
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
        BackgroundItemViewState item = this.mItem;
        int itemPreviewHolderVisible = 0;

        // Either bit in 0x3 triggers the read. With no item the value stays 0, which is
        // View.VISIBLE, so the preview container is shown.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                itemPreviewHolderVisible = item.getSelectionRingVisibility();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.previewContainer.setVisibility(itemPreviewHolderVisible);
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

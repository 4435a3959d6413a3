/*
 * Binds a single state object to the card layout, where the only bound property is the visibility
 * of frameContainer. setCardItem, or setVariable with the item id, stores the state, raises dirty
 * bit 0x1 and requests a rebind; invalidateAll raises 0x2. executeBindings takes and clears the
 * bits under the lock, then copies selectedVisibility from the state onto frameContainer whenever
 * either bit was set.
 */
package brireria;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefxlib.ViewIds;
import fx.item.FxItemViewState;
import fx.item.NoneFxItemViewState;

public class FxCardItemBindingImpl extends FxCardItemBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.cardViewRoot, 2);
    sViewsWithIds.put(ViewIds.containerItem, 3);
    sViewsWithIds.put(ViewIds.imageViewPreview, 4);
  }

  public final RelativeLayout rootLayout;

  public long dirtyFlags = -1L;

  public FxCardItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 5 slots: the root at 0, the three mapped ids at 2 to 4, and frameContainer at 1, which is
    // filled from the layout without an entry in the id table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  public FxCardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CardView) bindings[2]
        , (FrameLayout) bindings[3]
        , (FrameLayout) bindings[1]
        , (AppCompatImageView) bindings[4]
        );
    this.frameContainer.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setCardItem(@Nullable NoneFxItemViewState cardItem) {
    this.cardItem = cardItem;
    synchronized(this) {
        // Or-ing keeps a pending 0x2 from the constructor, so setting an item before the first
        // pass gives 0x3 and it still binds.
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(com.elvalia.imagefxlib.BR.item);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (com.elvalia.imagefxlib.BR.item == variableId) {
      setCardItem((NoneFxItemViewState) variable);
    }
    else {
      // Any other id is refused with false and leaves cardItem unchanged.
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
  protected void executeBindings() {
    // Copying the flags and zeroing the field under the lock means a setCardItem that arrives
    // during this pass sets a fresh bit and triggers another rebind instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    FxItemViewState cardItem = this.cardItem;

    int cardItemSelectedVisibility = 0;

    if ((dirtyFlags & 0x3L) != 0) {



      // A null state leaves the default 0, so frameContainer is made VISIBLE (View.VISIBLE is 0).
      // This happens, for example, on the first pass with flags 0x2 and no item set.
      if (cardItem != null) {
        // read cardItem.selectedVisibility
        cardItemSelectedVisibility = cardItem.getSelectedVisibility();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        this.frameContainer.setVisibility(cardItemSelectedVisibility);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

}

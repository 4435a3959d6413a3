/*
 * Concrete binding for a frame layout holding one rewarded-and-plus view. The two-argument
 * constructor maps the tree into two slots, and the three-argument one casts them. Pending work is
 * a single public flag word guarded by the instance lock: invalidateAll sets 0x1, executeBindings
 * clears it, and hasPendingBindings reports whether any bit remains.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusLayout;

import rewardedandplusuilib.R;

public class RewardedAndPlusBinding extends ViewDataBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot 1 holds the rewarded-and-plus view; slot 0 is the root.
    sViewsWithIds.put(R.id.rewardedAndPlusLayout, 1);
  }
  /**
   * All bits are set until the constructor's invalidateAll reduces it to 0x1.
   */
  public long dirtyFlags = -1L;
  public final FrameLayout rootLayout;
  public final RewardedAndPlusLayout rewardedAndPlusLayout;

  public RewardedAndPlusBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  public RewardedAndPlusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.rootLayout = (FrameLayout) bindings[0];
    // Clears the root's layout tag once mapping has used it.
    this.rootLayout.setTag(null);
    this.rewardedAndPlusLayout = (RewardedAndPlusLayout) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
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
  public boolean setVariable(int variableId, Object variable) {
    // No variable id is accepted.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }
}

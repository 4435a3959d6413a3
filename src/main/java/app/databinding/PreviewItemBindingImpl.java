/*
 * Shows or hides a preview card's selection overlay from a PortraitItemViewState. mapBindings
 * fills four slots, 0 and 1 by binding tag and 2 and 3 by id. setPreviewModel sets bit 0x1 and
 * invalidateAll sets 0x2, and each requests a rebind. executeBindings clears the flags and, if
 * either bit was set, copies the model's selected visibility onto overlayFrame.
 */
package app.databinding;

import com.elvalia.portraitlib.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.portraitlib.BR;
import ui.portrait.list.PortraitItemViewState;

public class PreviewItemBindingImpl extends PreviewItemBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // containerItem and imageViewPreview carry no binding tags, so they are found by id into slots
    // 2 and 3 and become contentFrame and imageView.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.containerItem, 2);
    sViewsWithIds.put(R.id.imageViewPreview, 3);
  }

  public long mDirtyFlags = -1L;

  public PreviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public PreviewItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(androidx.cardview.widget.CardView) bindings[0]
        ,(android.widget.FrameLayout) bindings[2]
        ,(android.widget.FrameLayout) bindings[1]
        ,(androidx.appcompat.widget.AppCompatImageView) bindings[3]
        );
    this.cardView.setTag(null);
    this.overlayFrame.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setPreviewModel(@Nullable PortraitItemViewState PreviewModel) {
    this.mPreviewModel = PreviewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    int previewModelSelectedVisibility = 0;

    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    PortraitItemViewState previewModel = mPreviewModel;
    if ((dirtyFlags & 0x3L) != 0) {

        // A null model leaves the value at 0, which is View.VISIBLE, so the overlay shows.
        if (previewModel != null) {
            // read previewModel.selectedVisibility
            previewModelSelectedVisibility = previewModel.getSelectedVisibility();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.overlayFrame.setVisibility(previewModelSelectedVisibility);
    }
  }

  /**
   * No variable is accepted by id; use setPreviewModel.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  /**
   * Nothing observes the model, so a changed selection reaches the overlay only after
   * setPreviewModel or invalidateAll runs again.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

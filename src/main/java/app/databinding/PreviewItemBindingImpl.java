package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.f_2;
import androidx.databinding.h_2;

import com.elvalia.portraitlib.BR;
import com.elvalia.portraitlib.ViewIds;
import ui.portrait.list.PortraitItemViewState;

public class PreviewItemBindingImpl extends PreviewItemBinding {

  @Nullable
  public static final h_2.i_2 sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.containerItem, 2);
    sViewsWithIds.put(ViewIds.imageViewPreview, 3);
  }

  public long mDirtyFlags = -1L;

  public PreviewItemBindingImpl(@Nullable f_2 bindingComponent, @NonNull View root) {
    // Four slots. Slots 2 and 3 come from the id map, and contentFrame is slot 2 while
    // overlayFrame is slot 1.
    this(bindingComponent, root, h_2.y(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public PreviewItemBindingImpl(f_2 bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(androidx.cardview.widget.CardView) bindings[0]
        ,(android.widget.FrameLayout) bindings[2]
        ,(android.widget.FrameLayout) bindings[1]
        ,(androidx.appcompat.widget.AppCompatImageView) bindings[3]
        );
    this.cardView.setTag(null);
    this.overlayFrame.setTag(null);
    G(root);
    u();
  }

  @Override
  public void u() {
    synchronized(this) {
        mDirtyFlags = 2;
    }
    B();
  }

  @Override
  public boolean s() {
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
    // This passes BR.item, the same id ItemCardBindingImpl passes for its own model.
    a(BR.item);
    super.B();
  }

  @Override
  public void h() {
    long dirtyFlags = 0;
    // With a null model this stays 0 (View.VISIBLE), so the overlay frame is shown when no model
    // is set.
    int previewModelSelectedVisibility = 0;

    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    PortraitItemViewState previewModel = mPreviewModel;
    if ((dirtyFlags & 0x3L) != 0) {

        if (previewModel != null) {
            // read previewModel.selectedVisibility
            previewModelSelectedVisibility = previewModel.getSelectedVisibility();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // overlayFrame is the only view this binding writes. The card, content frame and image are
        // never touched here.
        this.overlayFrame.setVisibility(previewModelSelectedVisibility);
    }
  }
}

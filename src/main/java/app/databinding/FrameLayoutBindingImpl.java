package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.f_2;
import androidx.databinding.h_2;

public class FrameLayoutBindingImpl extends FrameLayoutBinding {

  @Nullable
  public static final h_2.i_2 sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts at -1 so that every bit reads as set until the constructor's u() call replaces it with
   * 1.
   */
  public long mDirtyFlags = -1L;

  public FrameLayoutBindingImpl(@Nullable f_2 bindingComponent, @NonNull View root) {
    this(bindingComponent, root, h_2.y(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  public FrameLayoutBindingImpl(f_2 bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(FrameLayout) bindings[0]
        );
    this.frameContainer.setTag(null);
    G(root);
    u();
  }

  @Override
  public void h() {
    synchronized(this) {
      // No variables or expressions are bound here, so a pass only clears the pending flag.
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean s() {
    // Pending work is any nonzero flag value, read under the same lock that u() and h() use to
    // write it.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void u() {
    synchronized(this) {
        mDirtyFlags = 1;
    }
    B();
  }
}

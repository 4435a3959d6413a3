package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.f_2;
import androidx.databinding.h_2;

import com.elvalia.portraitlib.ViewIds;

public class RecyclerViewBindingImpl extends RecyclerViewBinding {

  @Nullable
  public static final h_2.i_2 sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.recyclerViewColorSelection, 1);
  }
  // views
  @NonNull
  public final RelativeLayout mboundView0;

  public long mDirtyFlags = -1L;

  public RecyclerViewBindingImpl(@Nullable f_2 bindingComponent, @NonNull View root) {
    // Two slots. The RecyclerView is slot 1 through the id map, and the root layout is slot 0.
    this(bindingComponent, root, h_2.y(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  public RecyclerViewBindingImpl(f_2 bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    G(root);
    u();
  }

  @Override
  public void u() {
    synchronized(this) {
        // 1 only marks a pass as pending. Nothing is bound, so the pass just clears it.
        mDirtyFlags = 1;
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
  public void h() {
    // No variables are bound here, so a pass writes no view and only clears the flag.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}

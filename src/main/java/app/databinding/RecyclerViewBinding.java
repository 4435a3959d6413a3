package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.h_2;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds only the RecyclerView reference, set once in the constructor.
 */
public abstract class RecyclerViewBinding extends h_2 {
  @NonNull
  public final RecyclerView recyclerView;

  public RecyclerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}

/*
 * Wraps the horizontal-square row layout, whose root is the RecyclerView itself, so bind does no
 * lookups and only casts the root; inflate creates the layout and passes it on.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.elvalia.homepagelib.LayoutIds;

/**
 * Typed references to the horizontal-square row layout. The root is the row's RecyclerView.
 */
public final class HorizontalSquareWidgetBinding {
  @NonNull
  public final RecyclerView recyclerView;

  public HorizontalSquareWidgetBinding(@NonNull RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  @NonNull
  public RecyclerView getRoot() {
    return recyclerView;
  }

  @NonNull
  public static HorizontalSquareWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true adds the row with addView and so needs a non-null parent; otherwise a
    // given parent only lends layout params.
    View root = inflater.inflate(LayoutIds.widget_home_page_template_horizontal_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalSquareWidgetBinding bind(@NonNull View rootView) {
    // No missing-view check applies here: a root of any other class fails with ClassCastException.
    return new HorizontalSquareWidgetBinding((RecyclerView) rootView);
  }
}

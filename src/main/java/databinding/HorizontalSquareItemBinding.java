/*
 * Gives typed access to the before/after square tile. inflate creates the layout, and bind looks
 * up the background view and the BeforeAfterImageView beneath the root card, failing with the name
 * of the first one missing. It does not implement ViewBinding, though getRoot still returns the
 * card. Its constructor is public, so callers can also assemble it from views they already hold.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.BeforeAfterImageView;

/**
 * Typed references to the before/after horizontal-square tile. The root is the tile's card.
 */
public final class HorizontalSquareItemBinding {
  @NonNull
  public final CardView container;

  @NonNull
  public final View background;

  @NonNull
  public final BeforeAfterImageView beforeAfterImageView;

  public HorizontalSquareItemBinding(@NonNull CardView container, @NonNull View background, @NonNull BeforeAfterImageView beforeAfterImageView) {
    this.container = container;
    this.background = background;
    this.beforeAfterImageView = beforeAfterImageView;
  }

  @NonNull
  public CardView getRoot() {
    return container;
  }

  @NonNull
  public static HorizontalSquareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params at inflation; attachToParent true adds the view
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(LayoutIds.widget_home_page_template_horizontal_square_item_before_after, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalSquareItemBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a break reports the first missing one.
    int id;
    missingId: {
      id = Ids.background;
      View background = (View) ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = Ids.beforeAfterImageView;
      // A view with this id that is not a BeforeAfterImageView makes the cast throw
      // ClassCastException rather than the missing-view error.
      BeforeAfterImageView beforeAfterImageView = (BeforeAfterImageView) ViewBindings.findChildViewById(rootView, id);
      if (beforeAfterImageView == null) {
        break missingId;
      }

      // The root itself is not looked up by id and must be a CardView.
      return new HorizontalSquareItemBinding((CardView) rootView, background, beforeAfterImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the static horizontal-square tile's card, background view and image.
 * inflate builds the view tree from the layout and passes it to bind. bind looks up each required
 * child by id and either returns the binding or throws an exception that names the first id it
 * could not find.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;

/**
 * Typed references to the static horizontal-square tile. The root is the tile's card.
 */
public final class HorizontalSquareStaticImageBinding {
  @NonNull
  public final CardView itemContainer;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final AppCompatImageView imageView;

  public HorizontalSquareStaticImageBinding(@NonNull CardView itemContainer, @NonNull View backgroundView, @NonNull AppCompatImageView imageView) {
    this.itemContainer = itemContainer;
    this.backgroundView = backgroundView;
    this.imageView = imageView;
  }

  @NonNull
  public CardView getRoot() {
    return itemContainer;
  }

  @NonNull
  public static HorizontalSquareStaticImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters; the view is added
    // afterwards only when attachToParent is true.
    View root = inflater.inflate(LayoutIds.widget_home_page_template_horizontal_square_item_static, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalSquareStaticImageBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a break reports the first missing one.
    int id;
    // Lookups run in order, backgroundView then imageView. Any null leaves the block with id still
    // holding that view's id, which skips the return.
    missingId: {
      id = Ids.backgroundView;
      View backgroundView = (View) ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = Ids.imageView;
      AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root itself is the card, so a root of any other view type fails this cast.
      return new HorizontalSquareStaticImageBinding((CardView) rootView, backgroundView, imageView);
    }
    // Reached only after a break. It turns the numeric id into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

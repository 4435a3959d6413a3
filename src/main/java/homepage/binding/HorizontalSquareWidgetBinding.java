/*
 * Holds typed references to the animated square tile: a card root with a background view and an
 * image found inside it. inflate creates the layout and passes the root to bind. bind looks up
 * each child by id and either builds the binding or throws, naming the first id it could not find.
 */
package homepage.binding;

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
 * Typed references to the animated horizontal-square tile. The root is the tile's card.
 */
public final class HorizontalSquareWidgetBinding {
  @NonNull
  public final CardView container;

  @NonNull
  public final View background;

  @NonNull
  public final AppCompatImageView image;

  public HorizontalSquareWidgetBinding(@NonNull CardView container, @NonNull View background, @NonNull AppCompatImageView image) {
    this.container = container;
    this.background = background;
    this.image = image;
  }

  @NonNull
  public CardView getRoot() {
    return container;
  }

  @NonNull
  public static HorizontalSquareWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the tile itself rather than the parent, while the
    // parent still supplies layout params. Attaching is done by hand below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.widget_home_page_template_horizontal_square_item_animated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalSquareWidgetBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a break reports the first missing one.
    int id;
    // Each failed lookup breaks out of this block with id still set, so the exception below names
    // the first missing view. The root is cast to CardView, so a different root type throws
    // ClassCastException instead.
    missingId: {
      id = Ids.background;
      View background = (View) ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = Ids.image;
      AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new HorizontalSquareWidgetBinding((CardView) rootView, background, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

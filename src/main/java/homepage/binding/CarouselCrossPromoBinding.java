/*
 * Wraps the cross-promo carousel card and its four required children, each looked up once in bind.
 * inflate never lets the inflater attach the view; it adds the root to parent itself when asked,
 * then hands the root to bind. bind either returns a binding with every field set or throws,
 * naming the first child it could not find.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;

/**
 * Typed references to the cross-promo carousel card. The root is the card, which is also its
 * background.
 */
public final class CarouselCrossPromoBinding {
  @NonNull
  public final CardView background;

  @NonNull
  public final AppCompatImageView iconCrossPromoCarouselItem;

  @NonNull
  public final AppCompatTextView titleCrossPromoCarouselItem;

  @NonNull
  public final AppCompatTextView descriptionCrossPromoCarouselItem;

  @NonNull
  public final AppCompatTextView cta;

  /**
   * Stores the views as given without checking them; bind does the lookups.
   */
  public CarouselCrossPromoBinding(@NonNull CardView background, @NonNull AppCompatImageView iconCrossPromoCarouselItem,
      @NonNull AppCompatTextView titleCrossPromoCarouselItem, @NonNull AppCompatTextView descriptionCrossPromoCarouselItem,
      @NonNull AppCompatTextView cta) {
    this.background = background;
    this.iconCrossPromoCarouselItem = iconCrossPromoCarouselItem;
    this.titleCrossPromoCarouselItem = titleCrossPromoCarouselItem;
    this.descriptionCrossPromoCarouselItem = descriptionCrossPromoCarouselItem;
    this.cta = cta;
  }

  @NonNull
  public CardView getRoot() {
    return background;
  }

  @NonNull
  public static CarouselCrossPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because the root is added to it
    // directly after inflating.
    View root = inflater.inflate(LayoutIds.widget_home_page_template_carousel_item_cross_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselCrossPromoBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a break reports the first missing one.
    int id;
    // Lookups run in a fixed order: icon, title, description, cta. The first null breaks out of
    // this block with id still holding the id that was searched for.
    missingId: {
      id = Ids.iconCrossPromoCarouselItem;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = Ids.titleCrossPromoCarouselItem;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = Ids.descriptionCrossPromoCarouselItem;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = Ids.cta;
      AppCompatTextView cta = ViewBindings.findChildViewById(rootView, id);
      if (cta == null) {
        break missingId;
      }

      // Reached only when all four views were found. The cast throws ClassCastException if the
      // root is not a CardView.
      return new CarouselCrossPromoBinding((CardView) rootView, icon, title, description, cta);
    }
    // Example: if the title is missing, id holds Ids.titleCrossPromoCarouselItem and the message
    // names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

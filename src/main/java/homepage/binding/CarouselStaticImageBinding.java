/*
 * Binds the static image carousel card. inflate inflates the layout unattached, optionally adds it
 * to parent and passes the root to bind. bind finds the icon, title, description and cta under the
 * root and builds the binding, or throws a NullPointerException naming the first view it lacks.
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
 * Typed references to the static image carousel card. The root is the card, which is also its
 * background.
 */
public final class CarouselStaticImageBinding {
  @NonNull
  public final CardView background;

  @NonNull
  public final AppCompatImageView iconImageCarouselItem;

  @NonNull
  public final AppCompatTextView titleImageCarouselItem;

  @NonNull
  public final AppCompatTextView descriptionImageCarouselItem;

  @NonNull
  public final AppCompatTextView cta;

  /**
   * Keeps the given views as they are; the lookups and checks live in bind.
   */
  public CarouselStaticImageBinding(@NonNull CardView background, @NonNull AppCompatImageView iconImageCarouselItem,
      @NonNull AppCompatTextView titleImageCarouselItem, @NonNull AppCompatTextView descriptionImageCarouselItem,
      @NonNull AppCompatTextView cta) {
    this.background = background;
    this.iconImageCarouselItem = iconImageCarouselItem;
    this.titleImageCarouselItem = titleImageCarouselItem;
    this.descriptionImageCarouselItem = descriptionImageCarouselItem;
    this.cta = cta;
  }

  @NonNull
  public CardView getRoot() {
    return background;
  }

  @NonNull
  public static CarouselStaticImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the returned root the card itself. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(LayoutIds.widget_home_page_template_carousel_item_static, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarouselStaticImageBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so a break reports the first missing one.
    int id;
    // Each step writes id before searching, so after a break id names the missing view. The order
    // is icon, title, description, cta.
    missingId: {
      id = Ids.iconImageCarouselItem;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = Ids.titleImageCarouselItem;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = Ids.descriptionImageCarouselItem;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = Ids.cta;
      AppCompatTextView cta = ViewBindings.findChildViewById(rootView, id);
      if (cta == null) {
        break missingId;
      }

      // The root itself becomes background, cast to CardView; the cast throws if the layout's root
      // is another type.
      return new CarouselStaticImageBinding((CardView) rootView, icon, title, description, cta);
    }
    // getResourceName gives the full resource name of that id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

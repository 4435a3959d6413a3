/*
 * Holds typed references to the views of the static-image feature item, whose root is itself a
 * CardView. inflate builds that layout and passes its root to bind. bind checks four children by
 * id, in a fixed order, and throws a NullPointerException naming the first one missing. root and
 * cardView end up as the same view.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.elvalia.homepagelib.template.internal.utils.views.WidthBasedSquareLayout;

import androidx.viewbinding.ViewBindings;

public final class StaticFeatureItemBinding {

  public final CardView root;

  public final CardView cardView;

  public final AppCompatImageView staticImage;

  public final WidthBasedSquareLayout squareLayout;

  public final AppCompatTextView badgeText;

  public final AppCompatTextView featureNameText;

  public StaticFeatureItemBinding(final CardView root, final CardView cardView,
      final AppCompatImageView staticImage,
      final WidthBasedSquareLayout squareLayout, final AppCompatTextView badgeText,
      final AppCompatTextView featureNameText) {
    this.root = root;
    this.cardView = cardView;
    this.staticImage = staticImage;
    this.squareLayout = squareLayout;
    this.badgeText = badgeText;
    this.featureNameText = featureNameText;
  }

  public CardView getRoot() {
    return root;
  }

  public static StaticFeatureItemBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // The view is inflated unattached and added afterwards only when attachToParent is true, so
    // bind always receives the item root; a null parent with true fails at addView.
    final View root = inflater.inflate(LayoutIds.widget_home_page_template_features_item_static, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StaticFeatureItemBinding bind(final View rootView) {
    int id;
    // The labeled block lets each failed lookup skip the return and reach the shared error path,
    // with id holding the id that was not found.
    missingId:
    {
      // The root is the card, so it is cast rather than looked up. A non-CardView root throws
      // ClassCastException before any child is checked.
      final CardView cardView = (CardView) rootView;

      id = Ids.imageViewStatic;
      final AppCompatImageView staticImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (staticImage == null) {
        break missingId;
      }

      id = Ids.layoutStaticFeature;
      final WidthBasedSquareLayout squareLayout = (WidthBasedSquareLayout) ViewBindings.findChildViewById(rootView, id);
      if (squareLayout == null) {
        break missingId;
      }

      // The badge and name ids are the same as in the before/after item, so both layouts must
      // define them.
      id = Ids.textViewBadge;
      final AppCompatTextView badgeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = Ids.textViewFeatureName;
      final AppCompatTextView featureNameText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (featureNameText == null) {
        break missingId;
      }

      return new StaticFeatureItemBinding((CardView) rootView, cardView, staticImage, squareLayout,
          badgeText, featureNameText);
    }
    // Only reached via break; the int id is resolved to its readable resource name for the error
    // text.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the before/after feature item, a layout whose root is
 * itself a CardView. inflate builds that layout and passes its root to bind. bind looks up each
 * required child by id, in a fixed order, and stops at the first one that is absent by throwing a
 * NullPointerException that names that id. A successful bind returns a holder whose fields never
 * change, and whose root and cardView fields point to the same view.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.elvalia.homepagelib.template.internal.utils.views.WidthBasedSquareLayout;
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.BeforeAfterImageView;

import androidx.viewbinding.ViewBindings;

public final class BeforeAfterFeatureItemBinding {

  public final CardView root;

  public final CardView cardView;

  public final BeforeAfterImageView beforeAfterImage;

  public final WidthBasedSquareLayout squareLayout;

  public final AppCompatTextView badgeText;

  public final AppCompatTextView featureNameText;

  public BeforeAfterFeatureItemBinding(final CardView root, final CardView cardView,
      final BeforeAfterImageView beforeAfterImage,
      final WidthBasedSquareLayout squareLayout, final AppCompatTextView badgeText,
      final AppCompatTextView featureNameText) {
    this.root = root;
    this.cardView = cardView;
    this.beforeAfterImage = beforeAfterImage;
    this.squareLayout = squareLayout;
    this.badgeText = badgeText;
    this.featureNameText = featureNameText;
  }

  public CardView getRoot() {
    return root;
  }

  public static BeforeAfterFeatureItemBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // The view is inflated with attachToParent false and added by hand afterwards, so that bind
    // always receives the item's own root rather than the parent. If attachToParent is true,
    // parent must not be null, because parent.addView is called on it.
    final View root = inflater.inflate(LayoutIds.widget_home_page_template_features_item_before_after, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BeforeAfterFeatureItemBinding bind(final View rootView) {
    int id;
    // The labeled block lets every failed lookup jump past the return to the shared error path,
    // while id still holds the id that was not found.
    missingId:
    {
      // The root is cast, not looked up: the item's root view is the card itself. A root of any
      // other type throws ClassCastException here, before any child is checked.
      final CardView cardView = (CardView) rootView;

      id = Ids.imageViewBeforeAfter;
      final BeforeAfterImageView beforeAfterImage = (BeforeAfterImageView) ViewBindings.findChildViewById(rootView, id);
      if (beforeAfterImage == null) {
        break missingId;
      }

      id = Ids.layoutBeforeAfterFeature;
      final WidthBasedSquareLayout squareLayout = (WidthBasedSquareLayout) ViewBindings.findChildViewById(rootView, id);
      if (squareLayout == null) {
        break missingId;
      }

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

      return new BeforeAfterFeatureItemBinding((CardView) rootView, cardView, beforeAfterImage,
          squareLayout, badgeText, featureNameText);
    }
    // This is reached only through a break. getResourceName turns the int id into its readable
    // resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the horizontal animated item layout, whose root is a
 * CardView. inflate creates the layout from LayoutIds and passes the root to bind. bind looks up
 * each required child by its Ids entry and builds the binding only when all are found; otherwise
 * it throws with the resource name of the first one missing. The root is stored twice, as rootCard
 * and cardView, and getRoot returns it.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.elvalia.homepagelib.template.internal.utils.views.HeightBasedSquareLayout;

import androidx.viewbinding.ViewBindings;

public final class HorizontalAnimatedItemBinding {
  /**
   * Refers to the same object as rootCard, because bind passes the root view for both constructor
   * arguments.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatImageView imageViewAnimatedItem;

  @NonNull
  public final HeightBasedSquareLayout layoutAnimatedItem;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final CardView rootCard;

  @NonNull
  public final AppCompatTextView textViewBadge;

  @NonNull
  public final AppCompatTextView textViewItemName;

  /**
   * Declared as a plain View, so any view class placed under this ID satisfies the binding.
   */
  @NonNull
  public final View viewBottomLabel;

  /**
   * Stores the views without checking them; going through bind is what guarantees none of them is
   * null.
   */
  public HorizontalAnimatedItemBinding(@NonNull CardView rootCard, @NonNull CardView cardView,
      @NonNull AppCompatImageView imageViewAnimatedItem,
      @NonNull HeightBasedSquareLayout layoutAnimatedItem,
      @NonNull ConstraintLayout layoutContent, @NonNull AppCompatTextView textViewBadge,
      @NonNull AppCompatTextView textViewItemName, @NonNull View viewBottomLabel) {
    this.rootCard = rootCard;
    this.cardView = cardView;
    this.imageViewAnimatedItem = imageViewAnimatedItem;
    this.layoutAnimatedItem = layoutAnimatedItem;
    this.layoutContent = layoutContent;
    this.textViewBadge = textViewBadge;
    this.textViewItemName = textViewItemName;
    this.viewBottomLabel = viewBottomLabel;
  }

  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

  /**
   * Inflates with attachToRoot false, so the parent still supplies layout params, then adds the
   * view manually when attachToParent is true. In that case parent must be non-null or addView
   * throws a NullPointerException.
   */
  @NonNull
  public static HorizontalAnimatedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.widget_home_page_template_horizontals_item_animated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalAnimatedItemBinding bind(@NonNull View rootView) {
    // Updated just before each lookup, so after a failed lookup it holds exactly the ID of the
    // view that was not found.
    int id;
    // A break out of this labeled block skips the constructor call and falls through to the
    // exception built below.
    missingId: {
      // The root itself must be a CardView; any other root type fails here with a
      // ClassCastException before any child is checked.
      CardView cardView = (CardView) rootView;

      id = Ids.imageViewAnimatedItem;
      // findChildViewById searches the root's descendants but never matches the root itself; a
      // view of the wrong class under this ID fails the cast.
      AppCompatImageView imageViewAnimatedItem = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewAnimatedItem == null) {
        break missingId;
      }

      id = Ids.layoutAnimatedItem;
      HeightBasedSquareLayout layoutAnimatedItem = (HeightBasedSquareLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAnimatedItem == null) {
        break missingId;
      }

      id = Ids.layoutContent;
      ConstraintLayout layoutContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = Ids.textViewBadge;
      AppCompatTextView textViewBadge = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewBadge == null) {
        break missingId;
      }

      id = Ids.textViewItemName;
      AppCompatTextView textViewItemName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewItemName == null) {
        break missingId;
      }

      id = Ids.viewBottomLabel;
      View viewBottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomLabel == null) {
        break missingId;
      }

      return new HorizontalAnimatedItemBinding((CardView) rootView, cardView, imageViewAnimatedItem,
          layoutAnimatedItem, layoutContent, textViewBadge, textViewItemName, viewBottomLabel);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // tells which layout element is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

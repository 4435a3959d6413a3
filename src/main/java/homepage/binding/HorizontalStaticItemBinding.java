/*
 * Holds typed references to the views of the horizontal static item layout, whose root is a
 * CardView. inflate loads the layout and calls bind. bind resolves six children by their Ids
 * entries and stops at the first one that is absent. In that case it throws a NullPointerException
 * naming that resource instead of returning a partial binding. getRoot returns the card root,
 * which is also stored as cardView.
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

public final class HorizontalStaticItemBinding {
  /**
   * Refers to the same view as rootCard, since bind passes the root for both.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final HeightBasedSquareLayout layoutStaticItem;

  @NonNull
  public final CardView rootCard;

  @NonNull
  public final AppCompatTextView textViewBadge;

  @NonNull
  public final AppCompatTextView textViewItemName;

  /**
   * An image view found by Ids.imageViewStaticItem; bind checks this one first.
   */
  @NonNull
  public final AppCompatImageView imageViewStaticItem;

  @NonNull
  public final View viewBottomLabel;

  /**
   * Arguments are stored as given, without checks; bind supplies them in the same order it looks
   * them up.
   */
  public HorizontalStaticItemBinding(@NonNull CardView rootCard, @NonNull CardView cardView,
      @NonNull AppCompatImageView imageViewStaticItem,
      @NonNull ConstraintLayout layoutContent, @NonNull HeightBasedSquareLayout layoutStaticItem,
      @NonNull AppCompatTextView textViewBadge, @NonNull AppCompatTextView textViewItemName,
      @NonNull View viewBottomLabel) {
    this.rootCard = rootCard;
    this.cardView = cardView;
    this.imageViewStaticItem = imageViewStaticItem;
    this.layoutContent = layoutContent;
    this.layoutStaticItem = layoutStaticItem;
    this.textViewBadge = textViewBadge;
    this.textViewItemName = textViewItemName;
    this.viewBottomLabel = viewBottomLabel;
  }

  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

  @NonNull
  public static HorizontalStaticItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.widget_home_page_template_horizontals_item_static, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalStaticItemBinding bind(@NonNull View rootView) {
    // Recorded before every lookup so that, on failure, the exception names the exact view not
    // found.
    int id;
    // Breaking from this labeled block jumps past the return to the error path.
    missingId: {
      // Fails with a ClassCastException when the inflated root is not a CardView.
      CardView cardView = (CardView) rootView;

      id = Ids.imageViewStaticItem;
      // Searches the root's descendants, not the root itself; returns null when no view has this
      // ID.
      AppCompatImageView imageViewStaticItem = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewStaticItem == null) {
        break missingId;
      }

      id = Ids.layoutContent;
      ConstraintLayout layoutContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = Ids.layoutStaticItem;
      HeightBasedSquareLayout layoutStaticItem = (HeightBasedSquareLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutStaticItem == null) {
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

      return new HorizontalStaticItemBinding((CardView) rootView, cardView, imageViewStaticItem,
          layoutContent, layoutStaticItem, textViewBadge, textViewItemName, viewBottomLabel);
    }
    // Produces the full package:type/entry resource name for the numeric ID, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

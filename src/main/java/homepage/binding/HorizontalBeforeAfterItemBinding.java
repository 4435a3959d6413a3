/*
 * Holds typed references to the views of the horizontal before/after item layout, a card whose
 * root is a CardView. inflate creates the layout from LayoutIds and hands the root to bind. bind
 * looks up six required children by their Ids entries in a fixed order and returns a binding only
 * if every lookup succeeds. Otherwise it throws a NullPointerException that carries the resource
 * name of the first missing view.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.elvalia.homepagelib.template.internal.utils.views.HeightBasedSquareLayout;
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.BeforeAfterImageView;

import androidx.viewbinding.ViewBindings;

public final class HorizontalBeforeAfterItemBinding {
  /**
   * The same object as rootCard; bind passes the root view for both arguments.
   */
  @NonNull
  public final CardView cardView;

  /**
   * Must be a BeforeAfterImageView; a view of another class under this ID fails the cast in bind
   * with a ClassCastException.
   */
  @NonNull
  public final BeforeAfterImageView imageViewBeforeAfterItem;

  @NonNull
  public final HeightBasedSquareLayout layoutBeforeAfterItem;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final CardView rootCard;

  @NonNull
  public final AppCompatTextView textViewBadge;

  @NonNull
  public final AppCompatTextView textViewItemName;

  @NonNull
  public final View viewBottomLabel;

  /**
   * Performs no checks of its own; bind is the path that ensures every argument was actually
   * found.
   */
  public HorizontalBeforeAfterItemBinding(@NonNull CardView rootCard, @NonNull CardView cardView,
      @NonNull BeforeAfterImageView imageViewBeforeAfterItem,
      @NonNull HeightBasedSquareLayout layoutBeforeAfterItem,
      @NonNull ConstraintLayout layoutContent, @NonNull AppCompatTextView textViewBadge,
      @NonNull AppCompatTextView textViewItemName, @NonNull View viewBottomLabel) {
    this.rootCard = rootCard;
    this.cardView = cardView;
    this.imageViewBeforeAfterItem = imageViewBeforeAfterItem;
    this.layoutBeforeAfterItem = layoutBeforeAfterItem;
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
   * The view is never attached during inflation, so layout params still come from parent; when
   * attachToParent is true, parent must be non-null because addView is called on it directly.
   */
  @NonNull
  public static HorizontalBeforeAfterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.widget_home_page_template_horizontals_item_beforeafter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalBeforeAfterItemBinding bind(@NonNull View rootView) {
    // Set before each lookup so the exception below reports the view that was actually missing,
    // not the last one checked.
    int id;
    // Any break leaves this block and skips the constructor, so a partial binding is never built.
    missingId: {
      // The root must itself be a CardView, otherwise this cast throws before any child lookup
      // happens.
      CardView cardView = (CardView) rootView;

      id = Ids.imageViewBeforeAfterItem;
      BeforeAfterImageView imageViewBeforeAfterItem = (BeforeAfterImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewBeforeAfterItem == null) {
        break missingId;
      }

      id = Ids.layoutBeforeAfterItem;
      HeightBasedSquareLayout layoutBeforeAfterItem = (HeightBasedSquareLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBeforeAfterItem == null) {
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
      // Kept as a plain View, so no cast is needed and any view type is accepted under this ID.
      View viewBottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomLabel == null) {
        break missingId;
      }

      return new HorizontalBeforeAfterItemBinding((CardView) rootView, cardView, imageViewBeforeAfterItem,
          layoutBeforeAfterItem, layoutContent, textViewBadge, textViewItemName, viewBottomLabel);
    }
    // Converts the numeric ID held in id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the single card layout, whose root is a CardView. inflate loads the
 * layout from LayoutIds and passes the root to bind. bind finds five children by their Ids
 * entries: an arrow image, a before/after image, a badge container and two text views. It returns
 * the binding only when all five exist and otherwise throws with the resource name of the first
 * missing one.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.BeforeAfterImageView;

import androidx.viewbinding.ViewBindings;

public final class SingleCardBinding {
  /**
   * Same object as rootCard; the root is passed for both arguments.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final AppCompatImageView imageViewArrow;

  @NonNull
  public final BeforeAfterImageView imageViewBeforeAfterItem;

  /**
   * A FrameLayout container; if the view under this ID has a different type, the cast in bind
   * throws.
   */
  @NonNull
  public final FrameLayout layoutBadge;

  @NonNull
  public final CardView rootCard;

  @NonNull
  public final AppCompatTextView textViewSubtitle;

  @NonNull
  public final AppCompatTextView textViewTitle;

  /**
   * Stores the views without validation; bind is the path that guarantees each one was found.
   */
  public SingleCardBinding(@NonNull CardView rootCard, @NonNull CardView cardView,
      @NonNull AppCompatImageView imageViewArrow,
      @NonNull BeforeAfterImageView imageViewBeforeAfterItem, @NonNull FrameLayout layoutBadge,
      @NonNull AppCompatTextView textViewSubtitle, @NonNull AppCompatTextView textViewTitle) {
    this.rootCard = rootCard;
    this.cardView = cardView;
    this.imageViewArrow = imageViewArrow;
    this.imageViewBeforeAfterItem = imageViewBeforeAfterItem;
    this.layoutBadge = layoutBadge;
    this.textViewSubtitle = textViewSubtitle;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public CardView getRoot() {
    return rootCard;
  }

  /**
   * Passes false to inflate so layout params come from parent, then attaches the view manually
   * when asked; attaching requires a non-null parent.
   */
  @NonNull
  public static SingleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.widget_home_page_template_single_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleCardBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so that a failed lookup can be reported by name.
    int id;
    missingId: {
      // Throws a ClassCastException when the root is not a CardView, before any child is looked
      // up.
      CardView cardView = (CardView) rootView;

      id = Ids.imageViewArrow;
      AppCompatImageView imageViewArrow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewArrow == null) {
        break missingId;
      }

      id = Ids.imageViewBeforeAfterItem;
      BeforeAfterImageView imageViewBeforeAfterItem = (BeforeAfterImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewBeforeAfterItem == null) {
        break missingId;
      }

      id = Ids.layoutBadge;
      FrameLayout layoutBadge = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBadge == null) {
        break missingId;
      }

      id = Ids.textViewSubtitle;
      AppCompatTextView textViewSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewSubtitle == null) {
        break missingId;
      }

      id = Ids.textViewTitle;
      AppCompatTextView textViewTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new SingleCardBinding((CardView) rootView, cardView, imageViewArrow,
          imageViewBeforeAfterItem, layoutBadge, textViewSubtitle, textViewTitle);
    }
    // getResourceName gives the package:type/entry form of the ID for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the gallery layout, whose root is a ConstraintLayout
 * holding a card, a list and a permission prompt. inflate builds the layout and hands its root to
 * bind. bind looks up six children by id in a fixed order. The first one that is absent ends the
 * lookup with a NullPointerException naming its resource id. No getRoot accessor is declared, so
 * callers read the public root field directly.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;

import androidx.viewbinding.ViewBindings;

public final class GalleryBinding {

  public final ConstraintLayout root;

  public final CardView cardView;

  public final ConstraintLayout permissionLayout;

  public final RecyclerView galleryList;

  public final AppCompatTextView descriptionText;

  public final AppCompatTextView titleText;

  public final AppCompatTextView permissionText;

  public GalleryBinding(final ConstraintLayout root, final CardView cardView,
      final ConstraintLayout permissionLayout,
      final RecyclerView galleryList,
      final AppCompatTextView descriptionText, final AppCompatTextView titleText,
      final AppCompatTextView permissionText) {
    this.root = root;
    this.cardView = cardView;
    this.permissionLayout = permissionLayout;
    this.galleryList = galleryList;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
    this.permissionText = permissionText;
  }

  public static GalleryBinding inflate(final LayoutInflater inflater,
      final ViewGroup parent, final boolean attachToParent) {
    // The view is inflated with attachToParent false and added by hand afterwards, so that bind
    // gets the gallery root itself; passing true with a null parent would fail at addView.
    final View root = inflater.inflate(LayoutIds.widget_home_page_template_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleryBinding bind(final View rootView) {
    int id;
    // The children are checked in declaration order. If both cardView and galleryList are missing,
    // the error names the card's id, because that lookup comes first.
    missingId:
    {
      // Unlike the feature item bindings, the card here is a child that is found by id, not the
      // root itself.
      id = Ids.cardView;
      final CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = Ids.layoutAllowPermission;
      final ConstraintLayout permissionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      id = Ids.recyclerViewGallery;
      final RecyclerView galleryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (galleryList == null) {
        break missingId;
      }

      id = Ids.textViewAllowGalleryDescription;
      final AppCompatTextView descriptionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = Ids.textViewAllowGalleryTitle;
      final AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = Ids.textViewAllowPermission;
      final AppCompatTextView permissionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionText == null) {
        break missingId;
      }

      // The root is cast only after all six children have been found. A root that is not a
      // ConstraintLayout therefore throws ClassCastException only when every child is present.
      return new GalleryBinding((ConstraintLayout) rootView, cardView, permissionLayout,
          galleryList, descriptionText, titleText, permissionText);
    }
    // id still holds the id of the lookup that failed, so the message names exactly that view.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the animated carousel item, a CardView with an image and three text views. inflate builds
 * the layout and can attach it to a container. bind casts the root, then looks up each child in
 * turn and throws a NullPointerException naming the first id it cannot find. The root card is
 * stored as both cardRoot and cardContent.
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
import androidx.viewbinding.ViewBindings;

public final class WidgetHomePageCarouselItemAnimatedBinding {
   public final CardView cardRoot;
   public final CardView cardContent;
   public final AppCompatImageView imageView;
   public final AppCompatTextView ctaTextView;
   public final AppCompatTextView subtitleTextView;
   public final AppCompatTextView titleTextView;

   public WidgetHomePageCarouselItemAnimatedBinding(CardView cardRoot, CardView cardContent, AppCompatImageView imageView, AppCompatTextView ctaTextView, AppCompatTextView subtitleTextView, AppCompatTextView titleTextView) {
      this.cardRoot = cardRoot;
      this.cardContent = cardContent;
      this.imageView = imageView;
      this.ctaTextView = ctaTextView;
      this.subtitleTextView = subtitleTextView;
      this.titleTextView = titleTextView;
   }

   public static WidgetHomePageCarouselItemAnimatedBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
      // The layout is inflated unattached and added by hand only when requested, so bind always
      // receives the card itself.
      View view = inflater.inflate(LayoutIds.widget_home_page_template_carousel_item_animated, container, false);
      if (attachToParent) {
         container.addView(view);
      }

      return bind(view);
   }

   public static WidgetHomePageCarouselItemAnimatedBinding bind(View rootView) {
      // The cast happens before any lookup, so a root that is not a CardView throws a
      // ClassCastException even when every child is present.
      CardView view1 = (CardView)rootView;
      // The lookups run in order: image, call-to-action text, subtitle, then title, with id
      // updated before each one.
      int id = Ids.imageView;
      AppCompatImageView view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 != null) {
         id = Ids.textViewCta;
         AppCompatTextView view3 = ViewBindings.findChildViewById(rootView, id);
         if (view3 != null) {
            id = Ids.textViewSubtitle;
            AppCompatTextView view4 = ViewBindings.findChildViewById(rootView, id);
            if (view4 != null) {
               id = Ids.textViewTitle;
               AppCompatTextView view5 = ViewBindings.findChildViewById(rootView, id);
               if (view5 != null) {
                  return new WidgetHomePageCarouselItemAnimatedBinding(view1, view1, view2, view3, view4, view5);
               }
            }
         }
      }

      // Only the first missing view is reported, because the chain stops at the first null.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   /**
    * The same CardView as cardContent is returned.
    */
   public CardView getRoot() {
      return this.cardRoot;
   }
}

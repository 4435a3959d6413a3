/*
 * Binds the carousel widget layout. inflate builds the layout and can attach it to a container.
 * bind finds the pager indicator and the carousel RecyclerView inside the root ConstraintLayout,
 * and it throws a NullPointerException naming the first id it cannot find.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import androidx.viewbinding.ViewBindings;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class WidgetHomePageCarouselBinding {
   public final ConstraintLayout rootLayout;
   public final ScrollingPagerIndicator pagerIndicator;
   public final RecyclerView recyclerView;

   public WidgetHomePageCarouselBinding(ConstraintLayout rootLayout, ScrollingPagerIndicator pagerIndicator, RecyclerView recyclerView) {
      this.rootLayout = rootLayout;
      this.pagerIndicator = pagerIndicator;
      this.recyclerView = recyclerView;
   }

   public static WidgetHomePageCarouselBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
      // The layout is inflated unattached and added by hand only when attachToParent is true,
      // which keeps bind working on the layout root.
      View view = inflater.inflate(LayoutIds.widget_home_page_template_carousel, container, false);
      if (attachToParent) {
         container.addView(view);
      }

      return bind(view);
   }

   public static WidgetHomePageCarouselBinding bind(View rootView) {
      // The indicator is looked up first and the RecyclerView second, with id updated before each
      // lookup so the error names the view that failed.
      int id = Ids.indicator;
      ScrollingPagerIndicator view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 != null) {
         id = Ids.recyclerViewCarousel;
         RecyclerView view2 = ViewBindings.findChildViewById(rootView, id);
         if (view2 != null) {
            // The root is cast only after both children are found, so a non-ConstraintLayout root
            // fails here with a ClassCastException.
            return new WidgetHomePageCarouselBinding((ConstraintLayout)rootView, view1, view2);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

/*
 * Binds the widgets layout, whose root view is itself a RecyclerView. inflate builds the layout
 * and can attach it to a container. bind casts the root, so both fields refer to the same
 * RecyclerView instance.
 */
package homepage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.homepagelib.LayoutIds;

public final class ViewHomePageWidgetsBinding {
   public final RecyclerView rootRecyclerView;
   public final RecyclerView recyclerView;

   public ViewHomePageWidgetsBinding(RecyclerView rootRecyclerView, RecyclerView recyclerView) {
      this.rootRecyclerView = rootRecyclerView;
      this.recyclerView = recyclerView;
   }

   public static ViewHomePageWidgetsBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
      // The layout is inflated unattached and added by hand, so bind gets the layout root rather
      // than the container.
      View view = inflater.inflate(LayoutIds.view_home_page_template_widgets, container, false);
      if (attachToParent) {
         container.addView(view);
      }

      return bind(view);
   }

   public static ViewHomePageWidgetsBinding bind(View rootView) {
      // Casting null does not throw, so without this check a null root would produce a binding
      // with null fields; this way the failure happens here, with the message "rootView". A root
      // of another type fails the cast instead.
      if (rootView == null) {
         throw new NullPointerException("rootView");
      } else {
         RecyclerView recyclerView = (RecyclerView)rootView;
         return new ViewHomePageWidgetsBinding(recyclerView, recyclerView);
      }
   }
}

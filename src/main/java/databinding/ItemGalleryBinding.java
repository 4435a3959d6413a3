/*
 * Binds one gallery cell of the home page template. inflate creates the layout and hands it to
 * bind, which finds the action image and the item image beneath the root FrameLayout. If either is
 * missing, bind throws with the resource name of the first one not found. The finished binding
 * keeps the root privately and returns it through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;

/**
 * View binding of widget_home_page_template_gallery_item: one cell of the home page's gallery strip.
 */
public final class ItemGalleryBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final AppCompatImageView imageViewGalleryAction;
    @NonNull
    public final AppCompatImageView imageViewGalleryItem;

    private ItemGalleryBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatImageView imageViewGalleryAction,
            @NonNull AppCompatImageView imageViewGalleryItem) {
        this.rootView = rootView;
        this.imageViewGalleryAction = imageViewGalleryAction;
        this.imageViewGalleryItem = imageViewGalleryItem;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGalleryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params here; attachToParent true adds the cell afterwards
        // and so needs a non-null parent.
        View root = inflater.inflate(LayoutIds.widget_home_page_template_gallery_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGalleryBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in order, action image first: if both views are missing, only
        // imageViewGalleryAction is named in the exception.
        missingId: {
            id = Ids.imageViewGalleryAction;
            AppCompatImageView imageViewGalleryAction = ViewBindings.findChildViewById(rootView, id);
            if (imageViewGalleryAction == null) {
                break missingId;
            }
            id = Ids.imageViewGalleryItem;
            AppCompatImageView imageViewGalleryItem = ViewBindings.findChildViewById(rootView, id);
            if (imageViewGalleryItem == null) {
                break missingId;
            }
            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new ItemGalleryBinding((FrameLayout) rootView, imageViewGalleryAction, imageViewGalleryItem);
        }
        // getResourceName turns the failing id into its full resource name for the message; an id
        // unknown to the resources would make it throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates and binds the before-and-after carousel card layout, giving typed fields for the image
 * view and the three text views. inflate always inflates without attaching, adds the root to
 * parent itself when asked, and then hands it to bind. bind looks up each child by id and fails
 * with the resource name of the first one it cannot find.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.elvalia.homepagelib.template.internal.utils.views.beforeafter.BeforeAfterImageView;

/**
 * View binding of widget_home_page_template_carousel_item_before_after. The root is the card.
 */
public final class CarouselWidgetBeforeAfterBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final CardView card;
    @NonNull
    public final BeforeAfterImageView beforeAfterImageView;
    @NonNull
    public final AppCompatTextView title;
    @NonNull
    public final AppCompatTextView subtitle;
    @NonNull
    public final AppCompatTextView cta;

    private CarouselWidgetBeforeAfterBinding(@NonNull CardView rootView,
            @NonNull BeforeAfterImageView beforeAfterImageView, @NonNull AppCompatTextView title,
            @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView cta) {
        this.rootView = rootView;
        // The root is the card itself, so card and getRoot return the same view.
        this.card = rootView;
        this.beforeAfterImageView = beforeAfterImageView;
        this.title = title;
        this.subtitle = subtitle;
        this.cta = cta;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CarouselWidgetBeforeAfterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, inflate returns the layout's own root rather than parent,
        // which bind needs; parent is still passed so the root's layout params are generated from
        // it.
        View root = inflater.inflate(LayoutIds.widget_home_page_template_carousel_item_before_after, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, even though it is marked
            // Nullable.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CarouselWidgetBeforeAfterBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break out of the labelled block the
        // error can name the view that was not found.
        int id;
        // Children are checked in field order; the first one missing ends the block, and the rest
        // are not looked up.
        missingId: {
            id = Ids.beforeAfterImageView;
            BeforeAfterImageView beforeAfterImageView = ViewBindings.findChildViewById(rootView, id);
            if (beforeAfterImageView == null) {
                break missingId;
            }
            id = Ids.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = Ids.subtitle;
            AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }
            id = Ids.cta;
            AppCompatTextView cta = ViewBindings.findChildViewById(rootView, id);
            if (cta == null) {
                break missingId;
            }
            // The cast assumes the layout's root is a CardView; any other root throws
            // ClassCastException here.
            return new CarouselWidgetBeforeAfterBinding((CardView) rootView, beforeAfterImageView, title,
                    subtitle, cta);
        }
        // getResourceName gives the full package, type and entry name of the id, which makes the
        // message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the animated feature tile of the home page template. inflate builds the layout and hands
 * it to bind, which looks up the image, badge and title views under the root card. If any of them
 * is not found, bind fails fast with the resource name of the first one missing. The card itself
 * serves as both the root and itemLayout, so no lookup is needed for it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;

/**
 * View binding of widget_home_page_template_features_item_animated. The root card is itemLayout.
 */
public final class FeatureWidgetAnimatedImageBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final CardView itemLayout;
    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final AppCompatTextView textViewBadge;
    @NonNull
    public final AppCompatTextView textViewTitle;

    private FeatureWidgetAnimatedImageBinding(@NonNull CardView rootView, @NonNull CardView itemLayout,
            @NonNull AppCompatImageView imageView, @NonNull AppCompatTextView textViewBadge,
            @NonNull AppCompatTextView textViewTitle) {
        this.rootView = rootView;
        this.itemLayout = itemLayout;
        this.imageView = imageView;
        this.textViewBadge = textViewBadge;
        this.textViewTitle = textViewTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureWidgetAnimatedImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets a non-null parent supply layout params;
        // the view is added by hand afterwards, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.widget_home_page_template_features_item_animated, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureWidgetAnimatedImageBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id, so breaking out of the block leaves id naming the
        // missing view; for example, if textViewBadge is absent, the message names
        // Ids.textViewBadge and textViewFeatureName is never searched.
        missingId: {
            id = Ids.imageViewAnimated;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = Ids.textViewBadge;
            AppCompatTextView textViewBadge = ViewBindings.findChildViewById(rootView, id);
            if (textViewBadge == null) {
                break missingId;
            }
            id = Ids.textViewFeatureName;
            AppCompatTextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
            if (textViewTitle == null) {
                break missingId;
            }
            // Both card arguments are the same root, which must be a CardView or the cast throws
            // ClassCastException; textViewTitle is the view with id textViewFeatureName.
            return new FeatureWidgetAnimatedImageBinding((CardView) rootView, (CardView) rootView, imageView,
                    textViewBadge, textViewTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the features widget layout, whose FrameLayout root holds the animated, before-and-after
 * and static image views. inflate inflates the layout unattached, optionally adds it to parent,
 * and passes the root to bind. bind finds each child by id in turn and throws with the id's
 * resource name when one is absent. All three views must exist in the layout, even though only
 * some may be shown at a time.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.views.FeatureWidgetAnimatedImageView;
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.views.FeatureWidgetBeforeAfterImageView;
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.views.FeatureWidgetStaticImageView;

/**
 * View binding of widget_home_page_template_features: one child view per feature kind.
 */
public final class FeatureWidgetBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; no public field aliases the root here.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FeatureWidgetAnimatedImageView animatedImageView;
    @NonNull
    public final FeatureWidgetBeforeAfterImageView beforeAfterImageView;
    @NonNull
    public final FeatureWidgetStaticImageView staticImageView;

    private FeatureWidgetBinding(@NonNull FrameLayout rootView,
            @NonNull FeatureWidgetAnimatedImageView animatedImageView,
            @NonNull FeatureWidgetBeforeAfterImageView beforeAfterImageView,
            @NonNull FeatureWidgetStaticImageView staticImageView) {
        this.rootView = rootView;
        this.animatedImageView = animatedImageView;
        this.beforeAfterImageView = beforeAfterImageView;
        this.staticImageView = staticImageView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the root take layout params from parent while
        // still returning the root itself for bind.
        View root = inflater.inflate(LayoutIds.widget_home_page_template_features, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws here, despite the Nullable annotation.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureWidgetBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so when the labelled block is left early it still names the
        // child that failed.
        int id;
        // Lookups run animated, before-and-after, then static; the first null stops the search.
        missingId: {
            id = Ids.animatedImageView;
            FeatureWidgetAnimatedImageView animatedImageView = ViewBindings.findChildViewById(rootView, id);
            if (animatedImageView == null) {
                break missingId;
            }
            id = Ids.beforeAfterImageView;
            FeatureWidgetBeforeAfterImageView beforeAfterImageView = ViewBindings.findChildViewById(rootView, id);
            if (beforeAfterImageView == null) {
                break missingId;
            }
            id = Ids.staticImageView;
            FeatureWidgetStaticImageView staticImageView = ViewBindings.findChildViewById(rootView, id);
            if (staticImageView == null) {
                break missingId;
            }
            // The cast requires the inflated root to be a FrameLayout; any other root throws
            // ClassCastException.
            return new FeatureWidgetBinding((FrameLayout) rootView, animatedImageView, beforeAfterImageView,
                    staticImageView);
        }
        // Turns the numeric id into its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

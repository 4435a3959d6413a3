/*
 * Holds the five views of the share screen layout as final fields. The subclass constructor fills
 * them once from the mapped views, and they never change afterwards. The fragment reads them for
 * clicks, the preview and the progress bar.
 */
package com.elvalia.imagesharelib.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_image_share. The layout has no variables; the fields are its views.
 */
public abstract class FragmentImageShareBinding extends ViewDataBinding {

    @NonNull
    public final TextView buttonBack;

    @NonNull
    public final TextView buttonHome;

    @NonNull
    public final TextView buttonShare;

    @NonNull
    public final AppCompatImageView imageViewPreview;

    @NonNull
    public final ProgressBar progressBar;

    protected FragmentImageShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView buttonBack, TextView buttonHome, TextView buttonShare,
            AppCompatImageView imageViewPreview, ProgressBar progressBar) {
        // The subclass passes 0 as the local field count because the layout observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonBack = buttonBack;
        this.buttonHome = buttonHome;
        this.buttonShare = buttonShare;
        this.imageViewPreview = imageViewPreview;
        this.progressBar = progressBar;
    }
}

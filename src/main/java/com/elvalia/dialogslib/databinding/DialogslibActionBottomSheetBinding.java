/*
 * Holds typed references to the action bottom sheet's views, so callers reach the title, subtitle,
 * ad slot and both buttons without lookups; the subclass fills each final field once in its
 * constructor.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialogslib_action_bottom_sheet: title, subtitle, the native ad slot and the two buttons.
 */
public abstract class DialogslibActionBottomSheetBinding extends ViewDataBinding {

    @NonNull
    public final Button actionBtnPrimary;

    @NonNull
    public final Button actionBtnSecondary;

    /**
     * The root view of the layout; the subclass passes slot 0 of its mapped views here.
     */
    @NonNull
    public final LinearLayout actionBottomSheet;

    @NonNull
    public final FrameLayout nativeAdContainer;

    @NonNull
    public final TextView tvSubTitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Takes views the subclass has already resolved and cast; the argument order must match its
     * casts, or a view ends up under the wrong field.
     */
    protected DialogslibActionBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button actionBtnPrimary, Button actionBtnSecondary, LinearLayout actionBottomSheet,
            FrameLayout nativeAdContainer, TextView tvSubTitle, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBtnPrimary = actionBtnPrimary;
        this.actionBtnSecondary = actionBtnSecondary;
        this.actionBottomSheet = actionBottomSheet;
        this.nativeAdContainer = nativeAdContainer;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }
}

/*
 * Pushes an ImageBackgroundItemViewState onto one background item row. setVariable or setSelection
 * stores the state, sets a dirty bit and asks for a rebind. executeBindings later reads the state
 * and writes visibility, tint, border width, progress color, percent text, corner radius and the
 * border drawable to the held views. invalidateAll forces the same full write without a new state.
 * mDirtyFlags is shared between callers and the binding pass, and every read or write of it
 * happens under the object's lock.
 */
package app.drip.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.imageview.ShapeableImageView;
import com.elvalia.imagedriplib.BR;
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundItemViewState;

import app.ui.views.ShapeableImageCorners;
import androidx.databinding.adapters.ViewBindingAdapter;
import bindings.TextBindingAdapters;
import adapters.ImageBindingAdapters;
import progress.ProgressBindingAdapters;

public class ColorSelectionItemBindingImpl extends ColorSelectionItemBinding  {

    @Nullable
    public static final IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id map, each of the eight slots is filled from the views' binding tags.
        sViewsWithIds = null;
    }
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final AppCompatImageView mboundView2;
    @NonNull
    public final RelativeLayout mboundView3;
    @NonNull
    public final ProgressBar mboundView4;
    @NonNull
    public final AppCompatTextView mboundView5;
    @NonNull
    public final AppCompatImageView mboundView7;

    public ColorSelectionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ColorSelectionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is fixed by the layout's tags: the border view sits at index 6 and the
        // preview image at index 1, between the other bound views.
        super(bindingComponent, root, 0
            , (View) bindings[6]
            , (ShapeableImageView) bindings[1]
            );
        // The tags used to locate views are cleared once each view is held in a field.
        this.borderView.setTag(null);
        this.previewImage.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ProgressBar) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (AppCompatTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (AppCompatImageView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // The binding starts with only the full-rebind bit set, so the first pass writes every
        // view even before a selection is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewState id is accepted; any other id leaves mSelection unchanged and returns
        // false.
        if (BR.viewState == variableId) {
            setSelection((ImageBackgroundItemViewState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSelection(@Nullable ImageBackgroundItemViewState Selection) {
        this.mSelection = Selection;
        synchronized(this) {
            // The bit 0x1 is ORed in, so a pending full-rebind bit 0x2 is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewState);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setSelection that arrives
            // while views are being written sets a fresh bit and triggers another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageBackgroundItemViewState selection = mSelection;
        int selectionThumbnailVisibility = 0;
        String selectionDownloadProgressText = null;
        int selectionPremiumIconVisibility = 0;
        int selectionBackgroundThumbnailBorderWidth = 0;
        float selectionCorners = 0f;
        boolean selectionIsRTL = false;
        int selectionDownloadProgressVisibility = 0;
        int selectionBackgroundColor = 0;
        Drawable selectionBackgroundDrawable = null;
        int selectionBorderVisibility = 0;

        // The mask 0x3 takes both bits, so a new selection and a full rebind lead to the same
        // complete update.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null selection every local keeps its default. Visibilities stay 0, which
                // is View.VISIBLE; tint and border width stay 0; the text and border drawable stay
                // null; and corners stay 0f.
                if (selection != null) {
                    selectionCorners = selection.getDimensionFromConfig(getRoot().getContext());
                    selectionDownloadProgressText = selection.getPercentText();
                    selectionDownloadProgressVisibility = selection.getDownloadIconVisibility();
                    selectionBackgroundThumbnailBorderWidth = selection.getBackgroundThumbnailBorderWidth();
                    selectionPremiumIconVisibility = selection.getPremiumVisibility();
                    // isRTL is the negation of the check: a context in its default layout
                    // direction gives false.
                    selectionIsRTL = !selection.isDefaultLayoutDirection(getRoot().getContext());
                    selectionThumbnailVisibility = selection.getLoadedVisibility();
                    // The same icon tint later colors both the download icon and the progress bar.
                    selectionBackgroundColor = selection.getIconTint();
                    selectionBackgroundDrawable = selection.createLeftRoundedDrawable(getRoot().getContext());
                    selectionBorderVisibility = selection.getBorderVisibility();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.borderView, selectionBackgroundDrawable);
            this.borderView.setVisibility(selectionBorderVisibility);
            ShapeableImageCorners.updateCornerRadius(this.previewImage, selectionCorners, selectionIsRTL);
            this.mboundView2.setVisibility(selectionDownloadProgressVisibility);
            ImageBindingAdapters.setTintColor(this.mboundView2, selectionBackgroundColor);
            ImageBindingAdapters.setBorderWidth(this.mboundView2, selectionBackgroundThumbnailBorderWidth);
            this.mboundView3.setVisibility(selectionThumbnailVisibility);
            ProgressBindingAdapters.setColor(this.mboundView4, selectionBackgroundColor);
            TextBindingAdapters.setText(this.mboundView5, selectionDownloadProgressText);
            this.mboundView7.setVisibility(selectionPremiumIconVisibility);
        }
    }

    // 0x1: selection changed, 0x2: full rebind requested
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

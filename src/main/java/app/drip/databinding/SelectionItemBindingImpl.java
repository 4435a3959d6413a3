/*
 * Binds an ImageBackgroundItemViewState to a selection row. setSelection stores the state, sets
 * dirty bit 0x1 and requests a rebind. executeBindings reads eight values from the state and
 * writes them to the border view, download icon, thumbnail container, progress bar, percent text
 * and premium icon. The preview image is held but never written by this class. mDirtyFlags is the
 * state shared between setters and the binding pass, and it is guarded by the object's lock.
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
import com.elvalia.imagedriplib.ViewIds;
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundItemViewState;

import androidx.databinding.adapters.ViewBindingAdapter;
import bindings.TextBindingAdapters;
import adapters.ImageBindingAdapters;
import progress.ProgressBindingAdapters;

public class SelectionItemBindingImpl extends SelectionItemBinding  {

    @Nullable
    public static final IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the preview image is located by id, into slot 7; the other seven slots come from
        // binding tags.
        sViewsWithIds.put(ViewIds.imageViewPreview, 7);
    }
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final AppCompatImageView mboundView1;
    @NonNull
    public final RelativeLayout mboundView2;
    @NonNull
    public final ProgressBar mboundView3;
    @NonNull
    public final AppCompatTextView mboundView4;
    @NonNull
    public final AppCompatImageView mboundView6;

    public SelectionItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are eight slots: the root at 0, the bound views at 1 to 6, and the preview image
        // at 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public SelectionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[5]
            , (ShapeableImageView) bindings[7]
            );
        // Tags are cleared on each tag-located view; the preview image is left as found.
        this.borderView.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (AppCompatTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (AppCompatImageView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // The constructor ends with a full rebind request, so the row is written once even if no
        // selection is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment replaces any earlier bits with 0x2 alone; a later setSelection
                // adds 0x1 to it.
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
        // Any id other than viewState returns false and leaves mSelection as it was.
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
            // The bit is ORed in so it combines with a pending 0x2.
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
        // The flags are copied and zeroed together under the lock; a change that arrives mid-pass
        // sets a new bit and is picked up by the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageBackgroundItemViewState selection = mSelection;
        int selectionThumbnailVisibility = 0;
        String selectionDownloadProgressText = null;
        int selectionBackgroundColor = 0;
        int selectionPremiumIconVisibility = 0;
        int selectionBackgroundThumbnailBorderWidth = 0;
        int selectionDownloadProgressVisibility = 0;
        Drawable selectionBackgroundDrawable = null;
        int selectionBorderVisibility = 0;

        // Both bits share the mask 0x3, so any dirty state recomputes and rewrites every bound
        // view.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null selection leaves the defaults in place: 0 for each visibility, which is
                // View.VISIBLE; 0 for tint and border width; and null for the text and the
                // drawable.
                if (selection != null) {
                    selectionThumbnailVisibility = selection.getLoadedVisibility();
                    // Unlike the color selection row, the stroke drawable is made without a
                    // context and no corner radius is set.
                    selectionBackgroundDrawable = selection.createSelectedStrokeDrawable();
                    selectionDownloadProgressText = selection.getPercentText();
                    // One tint value colors both the download icon and the progress bar.
                    selectionBackgroundColor = selection.getIconTint();
                    selectionDownloadProgressVisibility = selection.getDownloadIconVisibility();
                    selectionBackgroundThumbnailBorderWidth = selection.getBackgroundThumbnailBorderWidth();
                    selectionBorderVisibility = selection.getBorderVisibility();
                    selectionPremiumIconVisibility = selection.getPremiumVisibility();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.borderView, selectionBackgroundDrawable);
            this.borderView.setVisibility(selectionBorderVisibility);
            this.mboundView1.setVisibility(selectionDownloadProgressVisibility);
            ImageBindingAdapters.setTintColor(this.mboundView1, selectionBackgroundColor);
            ImageBindingAdapters.setBorderWidth(this.mboundView1, selectionBackgroundThumbnailBorderWidth);
            this.mboundView2.setVisibility(selectionThumbnailVisibility);
            ProgressBindingAdapters.setColor(this.mboundView3, selectionBackgroundColor);
            TextBindingAdapters.setText(this.mboundView4, selectionDownloadProgressText);
            this.mboundView6.setVisibility(selectionPremiumIconVisibility);
        }
    }

    // 0x1: selection changed, 0x2: full rebind requested
    public  long mDirtyFlags = 0xffffffffffffffffL;
}

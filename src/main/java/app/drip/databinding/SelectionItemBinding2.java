/*
 * Renders one image background choice from an ImageBackgroundItemViewState. It applies border,
 * corner, icon, overlay, progress, label and lock values to eight views located by binding tag.
 * setSelection and invalidateAll set dirtyFlags and schedule a rebind. executeBindings then reads
 * every value from the state in one pass and applies them all together.
 */
package app.drip.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.ImageBindingAdapters;
import progress.ProgressBindingAdapters;
import androidx.databinding.adapters.ViewBindingAdapter;
import bindings.TextBindingAdapters;
import com.google.android.material.imageview.ShapeableImageView;
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundItemViewState;
import app.ui.views.ShapeableImageCorners;

public class SelectionItemBinding2 extends PreviewSelectionItemBinding  {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Null because all eight views carry binding tags and none needs lookup by id.
     */
    public static final SparseIntArray viewsWithIds = null;

    public final LinearLayout root;
    public final AppCompatImageView iconView;
    public final RelativeLayout overlayLayout;
    public final ProgressBar progressBar;
    public final AppCompatTextView titleText;
    public final AppCompatImageView closeIcon;

    // 0x1: selection changed, 0x2: full rebind requested
    public long dirtyFlags = -1L;

    public SelectionItemBinding2(DataBindingComponent bindingComponent, View root) {
        // Eight slots: 0 root, 1 preview image, 2 icon, 3 overlay, 4 progress bar, 5 title, 6
        // border view, 7 close icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    public SelectionItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (View) bindings[6]
                , (ShapeableImageView) bindings[1]
        );
        // The border view and preview image are held by the parent binding, so their tags are
        // cleared through its fields before this class captures its own views.
        this.borderView.setTag(null);
        this.previewImage.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.iconView = (AppCompatImageView) bindings[2];
        this.iconView.setTag(null);
        this.overlayLayout = (RelativeLayout) bindings[3];
        this.overlayLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.progressBar.setTag(null);
        this.titleText = (AppCompatTextView) bindings[5];
        this.titleText.setTag(null);
        this.closeIcon = (AppCompatImageView) bindings[7];
        this.closeIcon.setTag(null);

        setRootTag(root);
        // Replaces the initial -1 with 0x2 so the first pass binds every view, using default
        // values if no selection has been set.
        invalidateAll();
    }


    @Override
    public void setSelection(ImageBackgroundItemViewState selection) {
        this.mSelection = selection;
        synchronized(this) {
            // Uses the same lock as executeBindings, which copies and zeroes the flags, so a
            // change made during a pass is kept for the next one.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.elvalia.imagedriplib.BR.viewState);
        super.requestRebind();
    }



    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (com.elvalia.imagedriplib.BR.viewState == variableId) {
            setSelection((ImageBackgroundItemViewState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        float itemPreviewSideCorner = 0;
        ImageBackgroundItemViewState selection = this.mSelection;
        java.lang.String selectionPercentText = null;
        int selectionLoadedVisible = 0;
        android.graphics.drawable.Drawable selectionBorderDrawable = null;
        int selectionBorderVisible = 0;
        int selectionIconTintColor = 0;
        int selectionIconMargin = 0;
        int selectionDownloadIconVisible = 0;
        // Holds the state's isDefaultLayoutDirection result, which is passed to
        // updateInvertedCornerRadius together with the corner size.
        boolean androidxDatabindingViewDataBindingSdkIntGreaterThanOrEqual11 = false;
        int selectionLockIconVisible = 0;

        if ((dirtyFlags & 0x3L) != 0) {
            if (selection != null) {
                // Values that depend on the context, such as the corner size, the border drawable
                // and the layout direction, are computed with the root view's context.
                itemPreviewSideCorner = selection.getDimensionFromConfig(getRoot().getContext());
                selectionPercentText = selection.getPercentText();
                selectionLoadedVisible = selection.getLoadedVisibility();
                selectionBorderDrawable = selection.createRightRoundedDrawable(getRoot().getContext());
                selectionIconMargin = selection.getItemMargin();
                selectionLockIconVisible = selection.getPremiumVisibility();
                androidxDatabindingViewDataBindingSdkIntGreaterThanOrEqual11 = selection.isDefaultLayoutDirection(getRoot().getContext());
                selectionDownloadIconVisible = selection.getDownloadIconVisibility();
                selectionIconTintColor = selection.getIconTint();
                selectionBorderVisible = selection.getBorderVisibility();
            }
        }
        // All views update together under either bit. With a null selection, every visibility
        // becomes 0 (View.VISIBLE), tint, margin and corner become 0, and the border drawable and
        // text stay null.
        if ((dirtyFlags & 0x3L) != 0) {
            ViewBindingAdapter.setBackground(this.borderView, selectionBorderDrawable);
            this.borderView.setVisibility(selectionBorderVisible);
            ShapeableImageCorners.updateInvertedCornerRadius(this.previewImage, itemPreviewSideCorner, androidxDatabindingViewDataBindingSdkIntGreaterThanOrEqual11);
            this.iconView.setVisibility(selectionLoadedVisible);
            // The same tint value colors both this icon and, further down, the progress bar.
            ImageBindingAdapters.setTint(this.iconView, selectionIconTintColor);
            ImageBindingAdapters.setMargin(this.iconView, selectionIconMargin);
            this.overlayLayout.setVisibility(selectionDownloadIconVisible);
            ProgressBindingAdapters.setColor(this.progressBar, selectionIconTintColor);
            TextBindingAdapters.setText(this.titleText, selectionPercentText);
            // The close icon's visibility comes from getPremiumVisibility.
            this.closeIcon.setVisibility(selectionLockIconVisible);
        }
    }


    @Override
    public boolean hasPendingBindings(){
        synchronized(this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }
}

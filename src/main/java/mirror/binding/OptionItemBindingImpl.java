/*
 * Binds one MirrorListItem to an option row: the visibility of both side icons, the container and
 * the divider, a shared icon tint, the center icon, the divider background, and the label text and
 * color. All seven views carry binding expressions, so no id map is needed and mapBindings finds
 * each one by its tag. setOption records a dirty bit and requests a rebind; executeBindings
 * snapshots and clears the bits, asks the item for every value, and applies them together.
 */
package mirror.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import mirrorres.BR;

import mirrorlist.MirrorListItem;

import bindingadapters.VisibilityBindingAdapters;

public class OptionItemBindingImpl extends AbstractOptionItemBinding {

    public static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Null because every view in the row is located by tag rather than by id.
     */
    public static final SparseIntArray viewIds = null;
    // views
    public final LinearLayout layoutOption;
    public final AppCompatImageView imageViewCenterIcon;
    public final View listItemSeperator;
    public final AppCompatTextView textView;
    /**
     * All bits stay set until invalidateAll in the constructor narrows them to the full-rebind
     * bit.
     */
    public long mDirtyFlags = -1L;

    public OptionItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: 0 is the row root, 1 the left icon, 2 the container, 3 the center icon, 4
        // the right icon, 5 the divider and 6 the label.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIds));
    }

    public OptionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1, 4 and 2 fill the base class fields; this class holds the other four views
        // itself.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[4]
                , (RelativeLayout) bindings[2]);

        iconLeft.setTag(null);
        iconRight.setTag(null);
        containerLayout.setTag(null);

        layoutOption = (LinearLayout) bindings[0];
        layoutOption.setTag(null);
        imageViewCenterIcon = (AppCompatImageView) bindings[3];
        imageViewCenterIcon.setTag(null);
        listItemSeperator = (View) bindings[5];
        listItemSeperator.setTag(null);
        textView = (AppCompatTextView) bindings[6];
        textView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setOption(MirrorListItem option) {
        this.option = option;
        // Locked because executeBindings reads and clears the same field, so an update is either
        // in its snapshot or left pending.
        synchronized (this) {
            mDirtyFlags |= 0b1L;
        }
        notifyPropertyChanged(BR.option);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.option == variableId) {
            setOption((MirrorListItem) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The row observes no fields, so this never asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MirrorListItem option = this.option;

        int optionIconRightVisibility = 0;
        int optionIconLeftVisibility = 0;
        Drawable optionDividerDrawable = null;
        int optionDividerVisibility = 0;
        int optionIconTint = 0;
        int optionContainerVisibility = 0;
        String optionLabel = null;
        int optionLabelColor = 0;
        // When option is null every value keeps these defaults: 0 visibilities mean VISIBLE, the
        // text color is 0, and the drawables and label are null, which empties their views.
        Drawable optionIconCenterDrawable = null;

        // dirty bits: 0x1 option, 0x2 full rebind
        if ((dirtyFlags & 0x3L) != 0) {
            // Both bits share one mask, so any change recomputes all nine values; 0x1 & 0x3 and
            // 0x2 & 0x3 are both nonzero.
            if (option != null) {
                optionIconRightVisibility = option.getIconRightVisibility();
                optionIconLeftVisibility = option.getIconLeftVisibility();
                // Drawables, label and label color depend on resources, so they are resolved with
                // the root view's Context.
                optionDividerDrawable = option.getDividerDrawable(getRoot().getContext());
                optionDividerVisibility = option.getDividerVisibility();
                optionIconTint = option.getIconTint();
                optionContainerVisibility = option.getContainerVisibility();
                optionLabel = option.getLabel(getRoot().getContext());
                optionLabelColor = option.getLabelColor(getRoot().getContext());
                optionIconCenterDrawable = option.getIconCenterDrawable(getRoot().getContext());
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.iconLeft.setVisibility(optionIconLeftVisibility);
            // Both side icons get the same tint value.
            VisibilityBindingAdapters.setTint(this.iconLeft, optionIconTint);
            this.iconRight.setVisibility(optionIconRightVisibility);
            VisibilityBindingAdapters.setTint(this.iconRight, optionIconTint);
            this.containerLayout.setVisibility(optionContainerVisibility);
            ImageViewBindingAdapter.setImageDrawable(this.imageViewCenterIcon, optionIconCenterDrawable);
            ViewBindingAdapter.setBackground(this.listItemSeperator, optionDividerDrawable);
            this.listItemSeperator.setVisibility(optionDividerVisibility);
            // The text is set through the library adapter, which skips the call when the new text
            // matches the current text.
            TextViewBindingAdapter.setText(this.textView, optionLabel);
            this.textView.setTextColor(optionLabelColor);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 alone matches the 0x3 mask, so a full invalidate refreshes every view in the
            // row.
            mDirtyFlags = 0b10L;
        }
        requestRebind();
    }
}

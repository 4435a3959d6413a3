/*
 * Binds the views of fragment_image_sticker to typed fields. The public constructor maps the
 * inflated tree into eight slots: the root at slot 0 and the seven id views at the numbers in
 * sViewsWithIds. The private constructor casts each slot to its field. With no variables, binding
 * only tracks a dirty flag, which executeBindings clears.
 */
package com.elvalia.imagestickerlib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.elvalia.imagestickerlib.ClipImageView;
import com.elvalia.imagestickerlib.R;
import com.elvalia.sticker.StickerFrameLayout;

/**
 * Binding of fragment_image_sticker: the photo with its sticker layer, the toolbar (cancel, sticker panel, save) and the containers of the sticker keyboard and market. The layout has no variables.
 */
public class FragmentImageStickerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each number is the slot the view gets from mapBindings, and it must match the index cast
        // in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cancelButton, 1);
        sViewsWithIds.put(R.id.saveButton, 2);
        sViewsWithIds.put(R.id.stickerButton, 3);
        sViewsWithIds.put(R.id.clipImageView, 4);
        sViewsWithIds.put(R.id.sticker_view_container, 5);
        sViewsWithIds.put(R.id.stickerKeyboardContainer, 6);
        sViewsWithIds.put(R.id.containerStickerMarket, 7);
    }
    // views
    @NonNull
    public final ImageView cancelButton;
    @NonNull
    public final ImageView saveButton;
    @NonNull
    public final ImageView stickerButton;
    @NonNull
    public final ClipImageView clipImageView;
    @NonNull
    public final StickerFrameLayout stickerViewContainer;
    @NonNull
    public final FrameLayout stickerKeyboardContainer;
    @NonNull
    public final FrameLayout containerStickerMarket;
    @NonNull
    private final RelativeLayout mboundView0;
    // variables
    private long mDirtyFlags = -1L;

    public FragmentImageStickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentImageStickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so nothing observable is registered.
        super(bindingComponent, root, 0);
        this.cancelButton = (ImageView) bindings[1];
        this.saveButton = (ImageView) bindings[2];
        this.stickerButton = (ImageView) bindings[3];
        this.clipImageView = (ClipImageView) bindings[4];
        this.stickerViewContainer = (StickerFrameLayout) bindings[5];
        this.stickerKeyboardContainer = (FrameLayout) bindings[6];
        this.containerStickerMarket = (FrameLayout) bindings[7];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's layout tag is cleared once mapped, and setRootTag ties the root to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass through requestRebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit stands for everything; any nonzero value means a rebind is pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to set on the views. Clearing the flag ends the pending state that
            // hasPendingBindings reports.
            mDirtyFlags = 0;
        }
    }
}

/*
 * Holds the five views of one background-list row and fills them all from a single view state:
 * drawable, blur marker visibility, name, selection indicator visibility and the container's
 * alpha. setItemViewState sets bit 0x1 and requests a rebind, and invalidateAll sets 0x2.
 * executeBindings takes and clears the bits under the lock and, if either was set, rebinds every
 * view at once.
 */
package app.imagefit.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.background4.BackgroundListItemViewState;
import com.elvalia.imagefitlib.BR;
import com.elvalia.imagefitlib.R;

/**
 * Binding of item_background_selection: five slots, 0 is the root (itemContainer) and 1–4 are found
 * through binding tags. One variable, itemViewState.
 */
public class ItemBackgroundSelectionBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, every slot is filled from binding tags, which the constructor then clears
     * from each view.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final LinearLayout itemContainer;
    @NonNull
    public final AppCompatImageView backgroundImage;
    @NonNull
    public final AppCompatImageView blurSelectedImage;
    @NonNull
    public final AppCompatTextView nameText;
    @NonNull
    public final View selectionIndicator;
    // variables
    @Bindable
    @Nullable
    public BackgroundListItemViewState itemViewState;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces that with 0x2 before any
     * binding runs.
     */
    private long mDirtyFlags = -1L;

    public ItemBackgroundSelectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the slot count, root included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemBackgroundSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.itemContainer = (LinearLayout) bindings[0];
        this.itemContainer.setTag(null);
        this.backgroundImage = (AppCompatImageView) bindings[1];
        this.backgroundImage.setTag(null);
        this.blurSelectedImage = (AppCompatImageView) bindings[2];
        this.blurSelectedImage.setTag(null);
        this.nameText = (AppCompatTextView) bindings[3];
        this.nameText.setTag(null);
        this.selectionIndicator = (View) bindings[4];
        this.selectionIndicator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemBackgroundSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates the row with no parent and without attaching it, so the caller adds the root
        // view itself.
        return (ItemBackgroundSelectionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_background_selection, null, false, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public BackgroundListItemViewState getItemViewState() {
        return itemViewState;
    }

    /**
     * itemViewState is also a public field; writing the field directly sets no dirty bit and
     * requests no rebind, so the views do not change.
     */
    public void setItemViewState(@Nullable BackgroundListItemViewState ItemViewState) {
        this.itemViewState = ItemViewState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemViewState);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // Accepts only BR.itemViewState; the cast throws ClassCastException if another type is
        // passed for that id.
        if (BR.itemViewState == variableId) {
            setItemViewState((BackgroundListItemViewState) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BackgroundListItemViewState viewState = this.itemViewState;
        // 0x3 covers a variable change and a full refresh. A null view state skips the whole
        // block, so the views keep what they showed before rather than being reset.
        if ((dirtyFlags & 0x3L) != 0 && viewState != null) {
            this.backgroundImage.setImageResource(viewState.getBackgroundDrawableResource());
            this.blurSelectedImage.setVisibility(viewState.getBlurSelectedVisibility());
            TextViewBindingAdapter.setText(this.nameText, viewState.getName(getRoot().getContext()));
            this.selectionIndicator.setVisibility(viewState.getSelectionIndicatorVisibility());
            // View.setAlpha exists only from API 11, so older builds keep the container's current
            // alpha.
            if (getBuildSdkInt() >= 11) {
                this.itemContainer.setAlpha(viewState.getAlpha());
            }
        }
    }
}

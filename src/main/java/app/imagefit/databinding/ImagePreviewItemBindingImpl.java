/*
 * Binds a texture preview tile whose badge, progress bar, status text and icons all follow getters
 * on an ImageTextureItemViewState. The views come from a ten-slot array: the root and six
 * data-bound views found by tag in slots 0 to 6, and three more found by ID in slots 7 to 9.
 * setItem and invalidateAll each set a dirty bit and request a rebind. executeBindings reads all
 * seven getters once, then pushes the values into the views.
 */
package app.imagefit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elvalia.imagefitlib.BR;
import com.elvalia.imagefitlib.R;
import texture.ImageTextureItemViewState;

public class ImagePreviewItemBindingImpl extends ImagePreviewItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The ID-mapped views take slots 7 to 9, after the root and the six tagged views that
        // carry expressions.
        sViewsWithIds.put(R.id.cardViewRoot, 7);
        sViewsWithIds.put(R.id.containerItem, 8);
        sViewsWithIds.put(R.id.imageViewPreview, 9);
    }
    // views
    @NonNull
    public final RelativeLayout rootLayout;
    /**
     * Extra views used only by this class's expressions. They are kept here because the abstract
     * parent does not declare them.
     */
    @NonNull
    public final AppCompatImageView badgeImage;
    @NonNull
    public final RelativeLayout overlayContainer;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final AppCompatTextView statusText;
    @NonNull
    public final AppCompatImageView errorIcon;
    // variables
    public long dirtyFlags = -1L;

    public ImagePreviewItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: root 0, tagged views 1 to 6, and ID-mapped views 7 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public ImagePreviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 7 is the card, 8 the container, 5 the overlay and 9 the preview.
        super(bindingComponent, root, 0
                , (CardView) bindings[7]
                , (FrameLayout) bindings[8]
                , (FrameLayout) bindings[5]
                , (AppCompatImageView) bindings[9]
        );
        // Each tagged view's binding tag is cleared once it has been stored in a field.
        this.overlayLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.badgeImage = (AppCompatImageView) bindings[1];
        this.badgeImage.setTag(null);
        this.overlayContainer = (RelativeLayout) bindings[2];
        this.overlayContainer.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.statusText = (AppCompatTextView) bindings[4];
        this.statusText.setTag(null);
        this.errorIcon = (AppCompatImageView) bindings[6];
        this.errorIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 marks a full invalidation. Bit 1 is left for setItem.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable ImageTextureItemViewState Item) {
        this.item = Item;
        synchronized (this) {
            // ORs in bit 1 so a pending full invalidation is not lost. For example, the 2 set in
            // the constructor becomes 3 if setItem runs before the first pass.
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Takes a snapshot of the flags and resets them under the lock. Changes made during the
        // pass then schedule another one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ImageTextureItemViewState viewStateItem = this.item;

        String viewStateItemProgressText = null;
        int viewStateItemLoadingVisibility = 0;
        int viewStateItemPremiumVisibility = 0;
        int viewStateItemIndex = 0;
        int viewStateItemCheckVisibility = 0;
        int viewStateItemSize = 0;
        int viewStateItemVisibility = 0;
        // Mask 0x3 recomputes when either the item changed or everything was invalidated.
        if ((dirtyFlags & 0x3) != 0) {

            // For a null item every int stays 0 and the text stays null. All the visibilities then
            // become View.VISIBLE, the level and progress become 0, and the status text is
            // cleared.
            if (viewStateItem != null) {
                viewStateItemProgressText = viewStateItem.getProgressText();
                viewStateItemLoadingVisibility = viewStateItem.getLoadingVisibility();
                viewStateItemPremiumVisibility = viewStateItem.getPremiumVisibility();
                viewStateItemIndex = viewStateItem.getIndex();
                viewStateItemCheckVisibility = viewStateItem.getCheckVisibility();
                viewStateItemSize = viewStateItem.getSize();
                viewStateItemVisibility = viewStateItem.getVisibility();
            }
        }
        if ((dirtyFlags & 0x3) != 0) {

            this.overlayLayout.setVisibility(viewStateItemVisibility);
            // The badge's visibility comes from the loading visibility, its image resource from
            // getSize, and its drawable level from getIndex.
            this.badgeImage.setVisibility(viewStateItemLoadingVisibility);
            this.badgeImage.setImageResource(viewStateItemSize);
            this.badgeImage.setImageLevel(viewStateItemIndex);
            // The overlay container follows the check visibility.
            this.overlayContainer.setVisibility(viewStateItemCheckVisibility);
            // The progress bar is driven by the same getSize value that was used for the badge
            // image.
            this.progressBar.setProgress(viewStateItemSize);
            // The adapter skips the update when the new text equals what is shown, which avoids
            // needless layout work.
            TextViewBindingAdapter.setText(this.statusText, viewStateItemProgressText);
            // The error icon's visibility comes from the premium visibility.
            this.errorIcon.setVisibility(viewStateItemPremiumVisibility);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the item variable is handled, and it goes through setItem so the dirty bits and the
        // notification still apply.
        if (BR.item == variableId) {
            setItem((ImageTextureItemViewState) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}

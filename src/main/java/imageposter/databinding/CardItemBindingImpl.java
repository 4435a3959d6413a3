/*
 * Binds one ImageItemViewState to the card's views through dirty bits. setItem and invalidateAll
 * set bits under the object lock and request a rebind, and executeBindings then takes and clears
 * those bits, reads the item's getters and applies visibilities, icon and text. The item bit and
 * the full-rebind bit both refresh the item-driven views. The white tint on the image and the
 * progress colour are applied only on a full rebind, which the constructor triggers.
 */
package imageposter.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.poster2.ImageItemViewState;

import android.content.res.ColorStateList;
import androidx.core.widget.ImageViewCompat;
import androidx.databinding.adapters.TextViewBindingAdapter;
import progress.ProgressBindingAdapters;
import imageposter.BindingBR;
import imageposter.ColorRes;
import imageposter.IdRes;

public class CardItemBindingImpl extends CardItemBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots in the nine-entry array built by mapBindings. Slots 7 and 8 are found
     * by these IDs, and the other slots come from the layout's binding tags.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(IdRes.containerItem, 7);
        viewIdMap.put(IdRes.imageViewPreview, 8);
    }

    // 0x1: item changed, 0x2: full rebind
    public long dirtyFlags = -1L;
    public final AppCompatImageView imageView;
    public final AppCompatTextView titleText;
    public final AppCompatImageView badgeIcon;

    public CardItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes,
                viewIdMap));
    }

    /**
     * Casts the mapped array into view fields: slot 0 is the card root, and slots 7 and 8 are the
     * ID-mapped container and preview. Each setTag(null) clears a binding tag. The closing
     * invalidateAll replaces the all-ones initial flags with 0x2, so the first executeBindings
     * also applies the colours.
     */
    public CardItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] objects) {
        super(bindingComponent, view, 0, (CardView) objects[0], (FrameLayout) objects[7]
                , (View) objects[1], (AppCompatImageView) objects[8]);
        this.cardView.setTag(null);
        this.overlayView.setTag(null);
        this.imageView = (AppCompatImageView) objects[2];
        this.imageView.setTag(null);
        progressHolder = (RelativeLayout) objects[3];
        this.progressHolder.setTag(null);
        progressBar = (ProgressBar) objects[4];
        this.progressBar.setTag(null);
        this.titleText = (AppCompatTextView) objects[5];
        this.titleText.setTag(null);
        this.badgeIcon = (AppCompatImageView) objects[6];
        this.badgeIcon.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public final RelativeLayout progressHolder;
    public final ProgressBar progressBar;


    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters use, so a bit set on another thread is
        // seen here.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingBR.item == variableId) {
            setItem((ImageItemViewState) variable);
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
        // Snapshots and resets the flags in one locked step. A setItem call that arrives during
        // binding sets its bit afresh and triggers another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String valueTextPercentText = null;
        int valueTextLoadingVisibility = 0;
        ImageItemViewState itemState = this.item;
        int valueTextErrorIconRes = 0;
        int valueTextProVisibility = 0;
        int valueTextErrorVisibility = 0;
        int valueTextOverlayVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null item the defaults stay: every visibility is 0, which is View.VISIBLE,
            // the icon resource is 0 and the title text is null.
            if (itemState != null) {
                // read item.getPercentText()
                valueTextPercentText = itemState.getPercentText();
                // read item.getLoadingVisibility()
                valueTextLoadingVisibility = itemState.getLoadingVisibility();
                // read item.getErrorIconRes()
                valueTextErrorIconRes = itemState.getErrorIconRes();
                // read item.getProVisibility()
                valueTextProVisibility = itemState.getProVisibility();
                // read item.getErrorVisibility()
                valueTextErrorVisibility = itemState.getErrorVisibility();
                // read item.getVisibility()
                valueTextOverlayVisibility = itemState.getVisibility();
            }
        }
            // The 0x3 mask means either a new item (0x1) or a full rebind (0x2) refreshes these
            // views. For example, flags of 0x1 after setItem run this block but skip the colour
            // block below.
            if ((dirtyFlags & 0x3L) != 0) {
                this.overlayView.setVisibility(valueTextOverlayVisibility);
                this.imageView.setVisibility(valueTextLoadingVisibility);
                this.imageView.setImageResource(valueTextErrorIconRes);
                this.progressHolder.setVisibility(valueTextErrorVisibility);
                TextViewBindingAdapter.setText(this.titleText, valueTextPercentText);
                this.badgeIcon.setVisibility(valueTextProVisibility);
            }
            // The colours come from resources, not from the item, so they are applied only when
            // invalidateAll has set its 0x2 bit.
            if ((dirtyFlags & 0x2L) != 0) {
                ImageViewCompat.setImageTintList(this.imageView, ColorStateList.valueOf(ViewDataBinding.getColorFromResource(imageView, ColorRes.white)));
                ProgressBindingAdapters.setColor(this.progressBar, ViewDataBinding.getColorFromResource(progressBar, ColorRes.white));
            }
        }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }


    @Override
    public void setItem(ImageItemViewState Item) {
        this.item = Item;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingBR.item);
        super.requestRebind();
    }
}

/*
 * Maps the tab layout's views into typed fields and redraws them from one KeyboardCategoryTab
 * variable. setCategoryTab stores the tab, marks the binding dirty and requests a rebind.
 * executeBindings then clears the mark and applies the stored tab. The category's icon URL decides
 * between image and text, and the tab's isNew flag sets the badge.
 */
package app.stickerkeyboard.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.keyboard.model.KeyboardCategoryTab;
import app.stickerkeyboard.R;
import com.bumptech.glide.Glide;
import com.elvalia.stickerlibdata.data.db.category.StickerCategoryEntity;

/**
 * Binding of view_keyboard_tab_item: one keyboard tab shows its category icon (or its name when the category has no icon) and a badge while it holds an unseen new collection.
 */
public class KeyboardTabItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Values are the slots that the private constructor reads back, and slot 0 holds the root
        // frame.
        sViewsWithIds.put(R.id.imageViewIcon, 1);
        sViewsWithIds.put(R.id.textViewName, 2);
        sViewsWithIds.put(R.id.viewNewBadge, 3);
    }
    // views
    @NonNull
    public final ImageView imageViewIcon;
    @NonNull
    public final TextView textViewName;
    @NonNull
    public final View viewNewBadge;
    @NonNull
    private final FrameLayout mboundView0;
    @Nullable
    protected KeyboardCategoryTab mCategoryTab;
    // variables
    private long mDirtyFlags = -1L;

    public KeyboardTabItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 covers the root plus the three ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private KeyboardTabItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.imageViewIcon = (ImageView) bindings[1];
        this.textViewName = (TextView) bindings[2];
        this.viewNewBadge = (View) bindings[3];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // The generic setter accepts no id, so the tab has to be supplied through setCategoryTab.
        return false;
    }

    public void setCategoryTab(@Nullable KeyboardCategoryTab categoryTab) {
        this.mCategoryTab = categoryTab;
        synchronized (this) {
            // OR-ing keeps any bit already pending, and with a single bit in use it simply marks
            // the tab dirty.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public KeyboardCategoryTab getCategoryTab() {
        return mCategoryTab;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before mCategoryTab is read, so a tab set during the pass marks the
        // binding dirty again and is not lost.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        KeyboardCategoryTab categoryTab = mCategoryTab;
        // A null tab leaves the views exactly as the last pass left them.
        if (categoryTab == null) {
            return;
        }
        // Any StickerCategory that is not a StickerCategoryEntity yields a null URL and so shows
        // the name.
        String iconUrl = categoryTab.getCategory() instanceof StickerCategoryEntity
                ? ((StickerCategoryEntity) categoryTab.getCategory()).getIconUrl() : null;
        // Null and empty URLs are treated alike, and both hide the icon and show the category
        // name.
        if (iconUrl == null || iconUrl.isEmpty()) {
            this.imageViewIcon.setVisibility(View.GONE);
            this.textViewName.setVisibility(View.VISIBLE);
            this.textViewName.setText(categoryTab.getCategory().getCategoryName());
        } else {
            this.imageViewIcon.setVisibility(View.VISIBLE);
            this.textViewName.setVisibility(View.GONE);
            // Glide loads asynchronously, so the text is hidden before the image appears.
            Glide.with(this.imageViewIcon).load(iconUrl).into(this.imageViewIcon);
        }
        // The badge is set on every pass, so a reused tab whose isNew turns false loses its badge.
        this.viewNewBadge.setVisibility(categoryTab.isNew() ? View.VISIBLE : View.GONE);
    }
}

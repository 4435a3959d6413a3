package app.market.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.stickers.StickerMarketItemViewState;
import com.bumptech.glide.Glide;
import net.elvalia.marketlibrary.R;

/**
 * Binding of item_sticker: one sticker pack of the market with its preview, name, premium badge and its action button (download, use, try again) or the progress of its download.
 */
public class ItemStickerBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.previewImage, 1);
        sViewsWithIds.put(R.id.nameText, 2);
        sViewsWithIds.put(R.id.badgeIcon, 3);
        sViewsWithIds.put(R.id.pinIcon, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
    }
    // views
    @NonNull
    public final ImageView previewImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView badgeIcon;
    @NonNull
    public final TextView pinIcon;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout itemContainer;
    @Nullable
    protected StickerMarketItemViewState mItem;
    // variables
    private long mDirtyFlags = -1L;

    public ItemStickerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemStickerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.previewImage = (ImageView) bindings[1];
        this.nameText = (TextView) bindings[2];
        this.badgeIcon = (ImageView) bindings[3];
        this.pinIcon = (TextView) bindings[4];
        this.progressBar = (ProgressBar) bindings[5];
        this.itemContainer = (LinearLayout) bindings[0];
        this.itemContainer.setTag(null);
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
        return false;
    }

    public void setItem(@Nullable StickerMarketItemViewState item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public StickerMarketItemViewState getItem() {
        return mItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        StickerMarketItemViewState item = mItem;
        if (item == null) {
            return;
        }
        Context context = getRoot().getContext();
        String previewImage = item.getPreviewImage();
        if (!previewImage.isEmpty()) {
            Glide.with(this.previewImage).load(previewImage).into(this.previewImage);
        } else {
            Glide.with(this.previewImage).clear(this.previewImage);
            this.previewImage.setImageDrawable(null);
        }
        this.nameText.setText(item.getCategoryName());
        this.badgeIcon.setVisibility(item.getBadgeVisibility(context));
        this.pinIcon.setVisibility(item.getContentVisibility());
        this.pinIcon.setEnabled(item.isButtonEnabled());
        this.pinIcon.setText(item.getButtonText(context));
        this.pinIcon.setBackground(item.getButtonBackground(context));
        this.pinIcon.setTextColor(item.getButtonTextColor(context));
        this.progressBar.setVisibility(item.getProgressVisibility());
    }
}

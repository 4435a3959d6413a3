package fontsbinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.fonts.market.FontsMarketItemViewState;
import com.bumptech.glide.Glide;
import net.elvalia.marketlibrary.R;

public class ItemFontsBindingImpl extends ItemFontsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root; the other slots come from the ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actionButton, 1);
        sViewsWithIds.put(R.id.lockIcon, 2);
        sViewsWithIds.put(R.id.nameText, 3);
        sViewsWithIds.put(R.id.previewImage, 4);
    }

    private long mDirtyFlags = -1L;

    public ItemFontsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemFontsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[1],
                (LinearLayout) bindings[0],
                (ImageView) bindings[2],
                (TextView) bindings[3],
                (ImageView) bindings[4]);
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No BR ids are generated; the layout is bound through its typed setters.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setViewState(@Nullable FontsMarketItemViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Context context = getRoot().getContext();
        FontsMarketItemViewState viewState = mViewState;
        if ((dirtyFlags & 0x1L) != 0 && viewState != null) {
            String previewImage = viewState.getPreviewImage();
            if (previewImage != null && !previewImage.isEmpty()) {
                Glide.with(this.previewImage).load(previewImage).into(this.previewImage);
            } else {
                Glide.with(this.previewImage).clear(this.previewImage);
                this.previewImage.setImageDrawable(null);
            }
            this.nameText.setText(viewState.getMarketItem().getMarketGroupId());
            this.lockIcon.setVisibility(viewState.getVisibility(context));
            this.actionButton.setText(viewState.getButtonText(context));
            this.actionButton.setBackground(viewState.getBackgroundDrawable(context));
            this.actionButton.setTextColor(viewState.getTextColor(context));
        }
    }
}

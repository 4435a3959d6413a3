/*
 * Binds fragment_sticker_market_detail in a single class, without the abstract base and Impl split
 * of the other bindings. The constructor maps the root LinearLayout and seven views with ids into
 * slots 0 to 7, and one dirty bit tracks the only variable. setViewState stores it, sets the bit
 * and requests a rebind. When a state is set, executeBindings clears the flags and pushes every
 * field of it onto the views on each pass.
 */
package net.elvalia.marketlibrary.databinding;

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
import com.bumptech.glide.Glide;
import net.elvalia.marketlibrary.R;
import net.elvalia.marketlibrary.ui.detail.sticker.StickerMarketDetailViewState;

/**
 * Binding of fragment_sticker_market_detail: a sticker pack's cover and name, its lock, the
 * download progress and the action button (download, unlock, use), all from viewState.
 */
public class StickerMarketDetailBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot indexes here must match the casts in the private constructor; slot 0 is the root
        // and takes no id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.closeButton, 1);
        sViewsWithIds.put(R.id.previewImage, 2);
        sViewsWithIds.put(R.id.nameText, 3);
        sViewsWithIds.put(R.id.lockIcon, 4);
        sViewsWithIds.put(R.id.progressBar, 5);
        sViewsWithIds.put(R.id.progressText, 6);
        sViewsWithIds.put(R.id.actionButton, 7);
    }
    // views
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView previewImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView lockIcon;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressText;
    @NonNull
    public final TextView actionButton;
    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    protected StickerMarketDetailViewState mViewState;
    // variables
    private long mDirtyFlags = -1L;

    public StickerMarketDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus the seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private StickerMarketDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.closeButton = (ImageView) bindings[1];
        this.previewImage = (ImageView) bindings[2];
        this.nameText = (TextView) bindings[3];
        this.lockIcon = (ImageView) bindings[4];
        this.progressBar = (ProgressBar) bindings[5];
        this.progressText = (TextView) bindings[6];
        this.actionButton = (TextView) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag is cleared once mapping has used it, and setRootTag then links the
        // root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because viewState is the only variable.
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
        // Variables are set only through setViewState; any variable id returns false here.
        return false;
    }

    public void setViewState(@Nullable StickerMarketDetailViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public StickerMarketDetailViewState getViewState() {
        return mViewState;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared without being read: every pass rebinds all views from viewState,
        // whatever triggered it.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        StickerMarketDetailViewState viewState = mViewState;
        // Without a state the views keep whatever they showed before; nothing is reset.
        if (viewState == null) {
            return;
        }
        Context context = getRoot().getContext();
        String previewUrl = viewState.getStickerPreviewUrl();
        // An empty preview URL skips Glide, so previewImage keeps its earlier image.
        if (!previewUrl.isEmpty()) {
            Glide.with(this.previewImage).load(previewUrl).into(this.previewImage);
        }
        this.nameText.setText(viewState.getStickerName());
        this.lockIcon.setVisibility(viewState.getLockIconVisibility(context));
        // The bar and its text share one visibility value, so they show and hide together.
        this.progressBar.setVisibility(viewState.getProgressVisibility());
        this.progressBar.setProgress(viewState.getDownloadProgress());
        this.progressText.setVisibility(viewState.getProgressVisibility());
        this.progressText.setText(viewState.getDownloadProgressText());
        this.actionButton.setVisibility(viewState.getDownloadVisibility());
        // The button's visibility, enabled state, text, colour and background all come from the
        // state, and the context lets it resolve strings, colours and drawables.
        this.actionButton.setEnabled(viewState.isDownloadable());
        this.actionButton.setText(viewState.getButtonText(context));
        this.actionButton.setTextColor(viewState.getButtonTextColor(context));
        this.actionButton.setBackground(viewState.getBackgroundDrawable(context));
    }
}

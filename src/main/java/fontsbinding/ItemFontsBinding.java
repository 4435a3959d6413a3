package fontsbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import app.fonts.market.FontsMarketItemViewState;

/**
 * Binding of item_fonts, one font pack of the market list: preview, name, lock badge and the action button follow viewState.
 */
public abstract class ItemFontsBinding extends ViewDataBinding {

    @NonNull
    public final TextView actionButton;

    @NonNull
    public final LinearLayout itemContainer;

    @NonNull
    public final ImageView lockIcon;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ImageView previewImage;

    @Nullable
    protected FontsMarketItemViewState mViewState;

    protected ItemFontsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView actionButton,
            LinearLayout itemContainer,
            ImageView lockIcon,
            TextView nameText,
            ImageView previewImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.itemContainer = itemContainer;
        this.lockIcon = lockIcon;
        this.nameText = nameText;
        this.previewImage = previewImage;
    }

    public abstract void setViewState(@Nullable FontsMarketItemViewState viewState);

    @Nullable
    public FontsMarketItemViewState getViewState() {
        return mViewState;
    }
}

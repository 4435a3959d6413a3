/*
 * Base data binding for the font pack detail screen. It holds the close button, download button,
 * lock icon, name and subtitle views, plus the FontDetailViewState they show. A concrete subclass
 * implements setViewState, and getViewState reads mViewState back.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import net.elvalia.marketlibrary.ui.detail.fonts.FontDetailViewState;

/**
 * Binding of fragment_market_detail, the font pack detail: name, fonts, lock and the download/unlock/use button follow viewState.
 */
public abstract class FragmentMarketDetailBinding extends ViewDataBinding {

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView downloadButton;

    @NonNull
    public final ImageView lockIcon;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Null until setViewState runs; FragmentMarketDetailBindingImpl leaves the views untouched
     * while it stays null.
     */
    @Nullable
    protected FontDetailViewState mViewState;

    protected FragmentMarketDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView closeButton,
            TextView downloadButton,
            ImageView lockIcon,
            TextView nameText,
            TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.downloadButton = downloadButton;
        this.lockIcon = lockIcon;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
    }

    public abstract void setViewState(@Nullable FontDetailViewState viewState);

    @Nullable
    public FontDetailViewState getViewState() {
        return mViewState;
    }
}

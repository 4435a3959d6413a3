/*
 * Base data-binding class for the mirror screen layout: it exposes the views that code works with
 * as final fields and holds two bound variables, mirrorItem and themeModel. Subclasses supply the
 * abstract setters, which store a variable and schedule the bound views for refresh.
 * MirrorBindingImpl fills these fields from the views the binding library maps out of the inflated
 * layout.
 */
package mirror.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.elvalia.imagemirrorlib.ui.ImageMirrorFragmentViewState;
import com.elvalia.imagemirrorlib.ui.ThemeModel;
import com.elvalia.imagemirrorlib.ui.mirrorlist.MirrorListView;
import com.elvalia.imagemirrorlib.ui.view.MirrorView;
import com.elvalia.imagefilterlib.util.view.NonSwipeViewPager;
import com.telriro.ads.banner.PhShimmerBannerAdView;

public abstract class AbstractMirrorBinding extends ViewDataBinding {
    public final AppBarLayout appBarLayout;
    public final PhShimmerBannerAdView bannerAd;
    public final CardView cardBannerAd;
    public final AppCompatImageView imageViewBack;
    public final AppCompatImageView imageViewPreview;
    public final RelativeLayout layoutAppBarActions;
    public final LinearLayout layoutApply;
    public final LinearLayout layoutBottom;
    public final RelativeLayout layoutImages;
    public final MirrorListView mirrorListLeft;
    public final MirrorListView mirrorListRight;
    public final MirrorView mirrorView;
    public final TabLayout tabLayout;
    public final AppCompatTextView toolbarTitle;
    public final NonSwipeViewPager viewPager;
    /**
     * Current screen state bound into the layout; null until setMirrorItem runs.
     */
    public ImageMirrorFragmentViewState mirrorItem;
    /**
     * Theme that drives the mirror list styling and the tab indicator color; null until
     * setThemeModel runs.
     */
    public ThemeModel themeModel;
    /**
     * obj, view and i10 go straight to ViewDataBinding; each remaining argument is stored
     * unchanged in the field of the matching role, so callers must pass the views in parameter
     * order.
     */
    public AbstractMirrorBinding(Object obj, View view, int i10, AppBarLayout appBarLayout, PhShimmerBannerAdView bannerAdView, CardView cardView, AppCompatImageView imageView, AppCompatImageView imageView2, RelativeLayout relativeLayout, LinearLayout linearLayout, LinearLayout linearLayout2, RelativeLayout relativeLayout2, MirrorListView mirrorListView, MirrorListView mirrorListView2, MirrorView mirrorView, TabLayout tabLayout, AppCompatTextView textView, NonSwipeViewPager nonSwipeViewPager) {
        super(obj, view, i10);
        this.appBarLayout = appBarLayout;
        this.bannerAd = bannerAdView;
        this.cardBannerAd = cardView;
        this.imageViewBack = imageView;
        this.imageViewPreview = imageView2;
        this.layoutAppBarActions = relativeLayout;
        this.layoutApply = linearLayout;
        this.layoutBottom = linearLayout2;
        this.layoutImages = relativeLayout2;
        this.mirrorListLeft = mirrorListView;
        this.mirrorListRight = mirrorListView2;
        this.mirrorView = mirrorView;
        this.tabLayout = tabLayout;
        this.toolbarTitle = textView;
        this.viewPager = nonSwipeViewPager;
    }

    /**
     * Implementations store the model and request a rebind instead of touching views directly.
     */
    public abstract void setThemeModel(ThemeModel themeModel);

    public abstract void setMirrorItem(ImageMirrorFragmentViewState state);
}

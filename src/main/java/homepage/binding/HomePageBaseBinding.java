/*
 * Abstract data-binding base for the home page layout. It keeps one final reference for each view
 * the layout exposes: the banner, rows, images, containers, text views, recycler view and pager,
 * plus three nested include bindings. A subclass passes every view into the constructor once, and
 * after that the references never change. Storing a HomePageViewState and rebinding is left to the
 * subclass's setModel, and getModel only reads back what the subclass has put into mModel.
 */
package homepage.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.homepagelib.HomePageViewState;
import com.elvalia.homepagelib.utils.AutoFocusedTextView;
import com.elvalia.homepagelib.utils.NonSwipableViewPager;
import com.telriro.ads.banner.PhShimmerBannerAdView;

public abstract class HomePageBaseBinding extends ViewDataBinding {
    @NonNull
    public final PhShimmerBannerAdView banner;
    @NonNull
    public final LinearLayout layoutOneButton;
    @NonNull
    public final LinearLayout layoutTwoButtons;
    @NonNull
    public final LinearLayout layoutThreeButtons;
    @NonNull
    public final LinearLayout layoutFourButtons;
    @NonNull
    public final LinearLayout layoutFiveButtons;
    @NonNull
    public final AppCompatImageView imageViewIconOne;
    @NonNull
    public final AppCompatImageView imageViewIconTwo;
    @NonNull
    public final AppCompatImageView imageViewIconThree;
    /**
     * Nested bindings for included sub-layouts; the views inside those sub-layouts are reached
     * through these objects, not through fields of this class.
     */
    @NonNull
    public final IncludeFiveButtonsBinding includeFiveButtons;
    @NonNull
    public final IncludeFourButtonsBinding includeFourButtons;
    @NonNull
    public final RelativeLayout relativeLayoutOne;
    @NonNull
    public final RelativeLayout relativeLayoutTwo;
    @NonNull
    public final RelativeLayout relativeLayoutThree;
    @NonNull
    public final IncludeTwoButtonsBinding includeTwoButtons;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final AutoFocusedTextView textViewFirstButton;
    @NonNull
    public final AutoFocusedTextView textViewSecondButton;
    @NonNull
    public final AutoFocusedTextView textViewThirdButton;
    @NonNull
    public final AutoFocusedTextView textViewFourthButton;
    @NonNull
    public final AutoFocusedTextView textViewFifthButton;
    @NonNull
    public final NonSwipableViewPager viewPager;
    /**
     * Nothing in this class writes this field, so it stays null until a subclass stores a model;
     * that is why getModel is marked nullable.
     */
    protected HomePageViewState mModel;

    public HomePageBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , PhShimmerBannerAdView banner, LinearLayout layoutOneButton, LinearLayout layoutTwoButtons
        , LinearLayout layoutThreeButtons, LinearLayout layoutFourButtons, LinearLayout layoutFiveButtons
        , AppCompatImageView imageViewIconOne, AppCompatImageView imageViewIconTwo
        , AppCompatImageView imageViewIconThree, IncludeFiveButtonsBinding includeFiveButtons
        , IncludeFourButtonsBinding includeFourButtons, RelativeLayout relativeLayoutOne, RelativeLayout relativeLayoutTwo
        , RelativeLayout relativeLayoutThree, IncludeTwoButtonsBinding includeTwoButtons
        , RecyclerView recyclerView, FrameLayout frameLayout, AutoFocusedTextView textViewFirstButton
        , AutoFocusedTextView textViewSecondButton, AutoFocusedTextView textViewThirdButton
        , AutoFocusedTextView textViewFourthButton, AutoFocusedTextView textViewFifthButton, NonSwipableViewPager viewPager) {
        // ViewDataBinding receives the binding component, the root view and the number of observed
        // local fields, and it drives the rebinding cycle from then on.
        super(_bindingComponent, _root, _localFieldCount);
        this.banner = banner;
        this.layoutOneButton = layoutOneButton;
        this.layoutTwoButtons = layoutTwoButtons;
        this.layoutThreeButtons = layoutThreeButtons;
        this.layoutFourButtons = layoutFourButtons;
        this.layoutFiveButtons = layoutFiveButtons;
        this.imageViewIconOne = imageViewIconOne;
        this.imageViewIconTwo = imageViewIconTwo;
        this.imageViewIconThree = imageViewIconThree;
        this.includeFiveButtons = includeFiveButtons;
        this.includeFourButtons = includeFourButtons;
        this.relativeLayoutOne = relativeLayoutOne;
        this.relativeLayoutTwo = relativeLayoutTwo;
        this.relativeLayoutThree = relativeLayoutThree;
        this.includeTwoButtons = includeTwoButtons;
        this.recyclerView = recyclerView;
        this.frameLayout = frameLayout;
        this.textViewFirstButton = textViewFirstButton;
        this.textViewSecondButton = textViewSecondButton;
        this.textViewThirdButton = textViewThirdButton;
        this.textViewFourthButton = textViewFourthButton;
        this.textViewFifthButton = textViewFifthButton;
        this.viewPager = viewPager;
    }

    /**
     * Each subclass decides how the new model is stored and when the bindings rerun; the
     * annotation allows null to be passed.
     */
    public abstract void setModel(@Nullable HomePageViewState Model);

    /**
     * Returns whatever model a subclass last stored in mModel, or null if none has been stored
     * yet.
     */
    @Nullable
    public HomePageViewState getModel() {
        return mModel;
    }
}

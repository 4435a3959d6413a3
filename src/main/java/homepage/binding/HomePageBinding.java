/*
 * Binds the home page layout to a HomePageViewState. The first constructor maps the inflated tree
 * into a 32-slot array, hands most slots to the base class and keeps the rest as fields here.
 * setModel, directly or through setVariable, raises bit 0x8 in mDirtyFlags, and invalidateAll sets
 * 0x10. Either bit makes executeBindings read every value from the model and write it to the
 * views. executeBindings then always runs the three included button bindings, and
 * hasPendingBindings reports dirty if this binding or any of those includes is dirty.
 */
package homepage.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.homepagelib.BindingVariables;
import com.elvalia.homepagelib.HomePageViewState;
import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.LayoutIds;
import com.elvalia.homepagelib.utils.AutoFocusedTextView;
import com.elvalia.homepagelib.utils.NonSwipableViewPager;
import com.telriro.ads.banner.PhShimmerBannerAdView;
import fivebutton.FiveButtonsUiModel;
import fourbutton.FourButtonResolver;
import twobutton.AnimatedItemModel;

public class HomePageBinding extends HomePageBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        // The array size 32 matches the slot count passed to mapBindings. setIncludes attaches
        // three included layouts to the view in slot 6, which the constructor stores as
        // storyFrameLayout. Their bindings go into slots 22, 23 and 24, which the constructor
        // casts to the five-, four- and two-button binding types, so names, slots and layout ids
        // must stay in the same order.
        sIncludes = new ViewDataBinding.IncludedLayouts(32);
        sIncludes.setIncludes(6,
                new String[]{"include_five_buttons", "include_four_buttons", "include_two_buttons"},
                new int[]{22, 23, 24},
                new int[]{
                        LayoutIds.include_five_buttons,
                        LayoutIds.include_four_buttons,
                        LayoutIds.include_two_buttons
                });
        // Views found by plain id rather than by binding tag go into slots 25 to 31. For example,
        // Ids.banner goes to slot 30, which the constructor casts to PhShimmerBannerAdView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(Ids.buttonPro, 25);
        sViewsWithIds.put(Ids.layoutStories, 26);
        sViewsWithIds.put(Ids.recyclerViewStories, 27);
        sViewsWithIds.put(Ids.viewPagerHeader, 28);
        sViewsWithIds.put(Ids.imageViewCover, 29);
        sViewsWithIds.put(Ids.banner, 30);
        sViewsWithIds.put(Ids.storyContainer, 31);
    }
    /**
     * Bit 0x8 means the model changed and 0x10 means everything was invalidated, and every read or
     * write happens under synchronized(this). The starting value of -1 is replaced with 16 by the
     * invalidateAll call at the end of the constructor.
     */
    public long mDirtyFlags = -1L;
    /**
     * These fields hold slots 0, 1, 11, 14, 17, 20, 4, 6 and 8, which the base class constructor
     * does not receive.
     */
    public final FrameLayout frameLayoutContainer;
    public final LinearLayout linearLayoutRoot;
    public final AppCompatImageView iconImageView;
    public final AppCompatImageView secondIconImageView;
    public final AppCompatImageView thirdIconImageView;
    public final AppCompatImageView fourthIconImageView;
    public final AppCompatTextView titleTextView;
    public final FrameLayout storyFrameLayout;
    public final AppCompatImageView badgeImageView;

    /**
     * mapBindings walks root and fills the 32-slot array using the include table and the id table,
     * then the array constructor takes over.
     */
    public HomePageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }

    public HomePageBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Every cast reads a fixed slot index, so a layout whose views fall in other slots fails
        // here with a ClassCastException.
        super(bindingComponent, root, 3
                , (PhShimmerBannerAdView) objects[30], (LinearLayout) objects[19]
                , (LinearLayout) objects[16], (LinearLayout) objects[7]
                , (LinearLayout) objects[13], (LinearLayout) objects[10]
                , (AppCompatImageView) objects[25], (AppCompatImageView) objects[3]
                , (AppCompatImageView) objects[29], (IncludeFiveButtonsBinding) objects[22]
                , (IncludeFourButtonsBinding) objects[23], (RelativeLayout) objects[5]
                , (RelativeLayout) objects[26], (RelativeLayout) objects[2]
                , (IncludeTwoButtonsBinding) objects[24], (RecyclerView) objects[27]
                , (FrameLayout) objects[31], (AutoFocusedTextView) objects[21]
                , (AutoFocusedTextView) objects[18], (AutoFocusedTextView) objects[9]
                , (AutoFocusedTextView) objects[15], (AutoFocusedTextView) objects[12]
                , (NonSwipableViewPager) objects[28]);
        // mapBindings located these views by their tags, so the tags are cleared once each view
        // has been captured.
        this.layoutOneButton.setTag(null);
        this.layoutTwoButtons.setTag(null);
        this.layoutThreeButtons.setTag(null);
        this.layoutFourButtons.setTag(null);
        this.layoutFiveButtons.setTag(null);
        this.imageViewIconTwo.setTag(null);
        // Registering each included binding as contained links it to this binding as its parent,
        // so its rebind requests are scheduled together with this one.
        setContainedBinding(this.includeFiveButtons);
        setContainedBinding(this.includeFourButtons);
        this.relativeLayoutOne.setTag(null);
        this.relativeLayoutThree.setTag(null);
        setContainedBinding(this.includeTwoButtons);

        this.frameLayoutContainer = (FrameLayout) objects[0];
        this.frameLayoutContainer.setTag(null);

        this.linearLayoutRoot = (LinearLayout) objects[1];
        this.linearLayoutRoot.setTag(null);
        this.iconImageView = (AppCompatImageView) objects[11];
        this.iconImageView.setTag(null);
        this.secondIconImageView = (AppCompatImageView) objects[14];
        this.secondIconImageView.setTag(null);
        this.thirdIconImageView = (AppCompatImageView) objects[17];
        this.thirdIconImageView.setTag(null);
        this.fourthIconImageView = (AppCompatImageView) objects[20];
        this.fourthIconImageView.setTag(null);
        this.titleTextView = (AppCompatTextView) objects[4];
        this.titleTextView.setTag(null);
        this.storyFrameLayout = (FrameLayout) objects[6];
        this.storyFrameLayout.setTag(null);
        this.badgeImageView = (AppCompatImageView) objects[8];
        this.badgeImageView.setTag(null);
        this.textViewFirstButton.setTag(null);
        this.textViewSecondButton.setTag(null);
        this.textViewThirdButton.setTag(null);
        this.textViewFourthButton.setTag(null);
        this.textViewFifthButton.setTag(null);
        // setRootTag stores this binding on the root view so it can be looked up from that view.
        // invalidateAll then sets bit 0x10, which schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The model is stored before the flag is raised, so the next executeBindings already reads the
     * new value. A null model is accepted, and the resulting bind writes default values to the
     * views.
     */
    @Override
    public void setModel(HomePageViewState model) {
        this.mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared in one locked step. A setModel call that arrives while
        // the views are being written sets a fresh bit and causes another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String thirdButtonText = null;
        HomePageViewState model = this.mModel;
        Drawable buttonIcon = null;
        int firstButtonVisibility = 0;
        AnimatedItemModel twoButtonLayoutViewState = null;
        int textColorValue = 0;
        FiveButtonsUiModel fiveButtonLayoutViewState = null;
        FourButtonResolver fourButtonLayoutViewState = null;
        int twoButtonLayoutVisibility = 0;
        int fourButtonLayoutVisibility = 0;
        int secondButtonVisibility = 0;
        int textColor = 0;
        int backgroundColorValue = 0;
        int fiveButtonLayoutVisibility = 0;
        String firstButtonText = null;
        String secondButtonText = null;
        int thirdButtonVisibility = 0;
        int textColorInt = 0;
        Drawable firstButtonIcon = null;
        Drawable secondButtonIcon = null;
        String fifthButtonText = null;
        String fourthButtonText = null;
        int fourthButtonVisibility = 0;
        int fifthButtonVisibility = 0;
        Drawable fifthButtonIcon = null;
        Drawable fourthButtonIcon = null;
        Drawable thirdButtonIcon = null;
        int backgroundColor = 0;

        // 0x8: model changed, 0x10: everything invalidated
        if ((dirtyFlags & 0x18L) != 0) {
            // With a null model every local keeps its default: null texts and drawables, and 0 for
            // colours and visibilities. Since 0 is View.VISIBLE, all the button layouts become
            // visible with empty content and transparent colour backgrounds.
            if (model != null) {
                firstButtonText = model.firstButtonText(this.getRoot().getContext());
                thirdButtonVisibility = model.getThirdButtonVisibility();
                twoButtonLayoutVisibility = model.getTwoButtonLayoutVisibility();
                fiveButtonLayoutVisibility = model.getFiveButtonLayoutVisibility();
                thirdButtonText = model.thirdButtonText(this.getRoot().getContext());
                secondButtonIcon = model.secondButtonIcon(this.getRoot().getContext());
                textColorInt = model.bottomButtonsTextColor(this.getRoot().getContext());
                fourButtonLayoutVisibility = model.getFourButtonLayoutVisibility();
                fourthButtonIcon = model.fourthButtonIcon(this.getRoot().getContext());
                thirdButtonIcon = model.thirdButtonIcon(this.getRoot().getContext());
                textColor = model.textColor(this.getRoot().getContext());
                fourthButtonVisibility = model.getFourthButtonVisibility();
                fifthButtonText = model.fifthButtonText(this.getRoot().getContext());
                textColorValue = model.titleTextColor(this.getRoot().getContext());
                fifthButtonVisibility = model.getFifthButtonVisibility();
                fifthButtonIcon = model.fifthButtonIcon(this.getRoot().getContext());
                secondButtonText = model.secondButtonText(this.getRoot().getContext());
                firstButtonVisibility = model.getFirstButtonVisibility();
                secondButtonVisibility = model.getSecondButtonVisibility();
                firstButtonIcon = model.firstButtonIcon(this.getRoot().getContext());
                backgroundColorValue = model.bottomButtonsBackgroundColor(this.getRoot().getContext());
                fourButtonLayoutViewState = model.getFourButtonLayoutViewState();
                fourthButtonText = model.fourthButtonText(this.getRoot().getContext());
                fiveButtonLayoutViewState = model.getFiveButtonLayoutViewState();
                backgroundColor = model.backgroundColor(this.getRoot().getContext());
                twoButtonLayoutViewState = model.getTwoButtonLayoutViewState();
            }
        }

        // The same mask guards the view writes, so a pass with neither bit set touches none of
        // this binding's own views.
        if ((dirtyFlags & 0x18L) != 0) {
            this.layoutOneButton.setVisibility(firstButtonVisibility);
            this.layoutTwoButtons.setVisibility(secondButtonVisibility);
            this.layoutThreeButtons.setVisibility(thirdButtonVisibility);
            this.layoutFourButtons.setVisibility(fourthButtonVisibility);
            this.layoutFiveButtons.setVisibility(fifthButtonVisibility);
            // Each included layout gets its visibility and its view state from the model, and the
            // included binding applies that view state in executeBindingsOn below.
            this.includeFiveButtons.getRoot().setVisibility(fiveButtonLayoutVisibility);
            this.includeFiveButtons.setViewState(fiveButtonLayoutViewState);
            this.includeFourButtons.getRoot().setVisibility(fourButtonLayoutVisibility);
            this.includeFourButtons.setViewState(fourButtonLayoutViewState);

            // backgroundColor fills both relativeLayoutOne and linearLayoutRoot, while the
            // bottom-buttons colour fills only relativeLayoutThree.
            ViewBindingAdapter.setBackground(this.relativeLayoutOne, Converters.convertColorToDrawable(backgroundColor));
            ViewBindingAdapter.setBackground(this.relativeLayoutThree, Converters.convertColorToDrawable(backgroundColorValue));

            this.includeTwoButtons.getRoot().setVisibility(twoButtonLayoutVisibility);
            this.includeTwoButtons.setViewState(twoButtonLayoutViewState);

            ViewBindingAdapter.setBackground(this.linearLayoutRoot, Converters.convertColorToDrawable(backgroundColor));
            // Icons are not paired with views by name: iconImageView gets the fifth button's icon,
            // secondIconImageView the fourth, thirdIconImageView the second, fourthIconImageView
            // the first and badgeImageView the third. Follow these assignments, not the field
            // names, when changing the layout.
            ViewBindingAdapter.setBackground(this.iconImageView, fifthButtonIcon);
            ViewBindingAdapter.setBackground(this.secondIconImageView, fourthButtonIcon);
            ViewBindingAdapter.setBackground(this.thirdIconImageView, secondButtonIcon);
            ViewBindingAdapter.setBackground(this.fourthIconImageView, firstButtonIcon);
            // The title uses model.textColor. The value from titleTextColor is used only further
            // down, as the tint of imageViewIconTwo.
            this.titleTextView.setTextColor(textColor);
            ViewBindingAdapter.setBackground(this.badgeImageView, thirdButtonIcon);

            // All five button labels share one text colour, taken from bottomButtonsTextColor.
            TextViewBindingAdapter.setText(this.textViewFirstButton, firstButtonText);
            this.textViewFirstButton.setTextColor(textColorInt);
            TextViewBindingAdapter.setText(this.textViewSecondButton, secondButtonText);
            this.textViewSecondButton.setTextColor(textColorInt);
            TextViewBindingAdapter.setText(this.textViewThirdButton, thirdButtonText);
            this.textViewThirdButton.setTextColor(textColorInt);
            TextViewBindingAdapter.setText(this.textViewFourthButton, fourthButtonText);
            this.textViewFourthButton.setTextColor(textColorInt);
            TextViewBindingAdapter.setText(this.textViewFifthButton, fifthButtonText);
            this.textViewFifthButton.setTextColor(textColorInt);

            // setImageTintList exists only from API 21, so on older devices the icon keeps its own
            // colours.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.imageViewIconTwo.setImageTintList(Converters.convertColorToColorStateList(textColorValue));
            }
        }

        // The included bindings run on every pass, even when this binding had no dirty bits, so
        // the view states handed to them above and any changes of their own are applied in the
        // same frame.
        ViewDataBinding.executeBindingsOn(this.includeFiveButtons);
        ViewDataBinding.executeBindingsOn(this.includeFourButtons);
        ViewDataBinding.executeBindingsOn(this.includeTwoButtons);
    }

    /**
     * This binding's own flags are checked under the lock, then each included binding in turn, and
     * the first one with pending work returns true.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags !=0) {
                return true;
            }
        }
        if (this.includeFiveButtons.hasPendingBindings()) {
            return true;
        }
        if (this.includeFourButtons.hasPendingBindings()) {
            return true;
        }
        if (this.includeTwoButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only the model variable id is accepted, and a value of another type fails the cast with a
     * ClassCastException. Any other id returns false so the caller knows the value was ignored.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BindingVariables.model == variableId) {
            setModel((HomePageViewState) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Returning false means no observed field ever triggers a rebind here. Changes inside the
     * model reach the views only through setModel or invalidateAll.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The flags are replaced with 16 rather than combined with the current value. Nothing is lost,
     * because bit 0x10 alone already makes executeBindings refresh every view. The included
     * bindings are invalidated before the rebind is requested, so the same pass refreshes them
     * too.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16L;
        }
        this.includeFiveButtons.invalidateAll();
        this.includeFourButtons.invalidateAll();
        this.includeTwoButtons.invalidateAll();
        super.requestRebind();
    }

}

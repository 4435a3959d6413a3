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
import androidx.recyclerview.widget.RecyclerView;

import bindings.BackgroundBindingAdapters;
import bindings.ColorResolver;
import bindings.TextBindingAdapters;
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

/**
 * Binds a HomePageViewState onto the home page layout and drives the three included button
 * bindings, whose visibility and view state it sets on each pass.
 */
public class HomePageBinding extends HomePageBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;

    static {
        // 32 slots, the same count passed to mapBindings. The three includes sit inside the view
        // at slot 6, and their bindings land in slots 22, 23 and 24. The constructor casts rely on
        // these positions.
        sIncludes = new ViewDataBinding.IncludedLayouts(32);
        sIncludes.setIncludes(6,
                new String[]{"include_five_buttons", "include_four_buttons", "include_two_buttons"},
                new int[]{22, 23, 24},
                new int[]{
                        LayoutIds.include_five_buttons,
                        LayoutIds.include_four_buttons,
                        LayoutIds.include_two_buttons
                });
        // Views located by id rather than by binding tag, stored in slots 25 to 31. Moving a slot
        // here means moving the matching cast in the constructor.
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
     * Starts with every bit set. The constructor's invalidateAll narrows it to 0x10 before the
     * first bind.
     */
    public long mDirtyFlags = -1L;
    public final FrameLayout frameLayoutContainer;
    public final LinearLayout linearLayoutRoot;
    public final AppCompatImageView iconImageView;
    public final AppCompatImageView secondIconImageView;
    public final AppCompatImageView thirdIconImageView;
    public final AppCompatImageView fourthIconImageView;
    public final AppCompatTextView titleTextView;
    public final FrameLayout storyFrameLayout;
    public final AppCompatImageView badgeImageView;

    public HomePageBinding(DataBindingComponent bindingComponent, View root) {
        // The slot count must match sIncludes, or the included bindings fall outside the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }

    public HomePageBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
        // Argument order must follow the base constructor exactly. Each cast reads the slot
        // assigned above, and a wrong slot fails with ClassCastException at inflation.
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
        // Data binding locates bound views through their layout tags. Once mapping is done,
        // clearing the tags leaves them free for other use.
        this.firstButtonLayout.setTag(null);
        this.secondButtonLayout.setTag(null);
        this.thirdButtonLayout.setTag(null);
        this.fourthButtonLayout.setTag(null);
        this.fifthButtonLayout.setTag(null);
        this.topBarImageView.setTag(null);
        // Registers each included binding as contained, so its rebind requests are routed through
        // this binding.
        setContainedBinding(this.fiveButtonsBinding);
        setContainedBinding(this.fourButtonsBinding);
        this.contentLayout.setTag(null);
        this.topBarLayout.setTag(null);
        setContainedBinding(this.twoButtonsBinding);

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
        this.firstButtonTextView.setTag(null);
        this.secondButtonTextView.setTag(null);
        this.thirdButtonTextView.setTag(null);
        this.fourthButtonTextView.setTag(null);
        this.fifthButtonTextView.setTag(null);
        // invalidateAll must come after every field is assigned, because the bind it schedules
        // touches all of them.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The field is assigned before the lock is taken. The 0x8 bit then makes the next
     * executeBindings reread every getter.
     */
    @Override
    public void setModel(HomePageViewState model) {
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BindingVariables.model);
        super.requestRebind();
    }

    /**
     * Snapshots and clears the flags under the lock. A model set while binding raises a fresh bit
     * and schedules another pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String thirdButtonText = null;
        HomePageViewState model = this.model;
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
            // With a null model every local keeps its default. Visibility 0 is View.VISIBLE, so
            // all buttons and button layouts show, with null text, no icons and colour 0.
            if (model != null) {
                firstButtonText = model.getFirstButtonText(this.getRoot().getContext());
                thirdButtonVisibility = model.getThirdButtonVisibility();
                twoButtonLayoutVisibility = model.getTwoButtonLayoutVisibility();
                fiveButtonLayoutVisibility = model.getFiveButtonLayoutVisibility();
                thirdButtonText = model.getThirdButtonText(this.getRoot().getContext());
                secondButtonIcon = model.getSecondButtonIcon(this.getRoot().getContext());
                textColorInt = model.getTextColorInt(this.getRoot().getContext());
                fourButtonLayoutVisibility = model.getFourButtonLayoutVisibility();
                fourthButtonIcon = model.getFourthButtonIcon(this.getRoot().getContext());
                thirdButtonIcon = model.getThirdButtonIcon(this.getRoot().getContext());
                textColor = model.getTextColor(this.getRoot().getContext());
                fourthButtonVisibility = model.getFourthButtonVisibility();
                fifthButtonText = model.getFifthButtonText(this.getRoot().getContext());
                textColorValue = model.getTextColorValue(this.getRoot().getContext());
                fifthButtonVisibility = model.getFifthButtonVisibility();
                fifthButtonIcon = model.getFifthButtonIcon(this.getRoot().getContext());
                secondButtonText = model.getSecondButtonText(this.getRoot().getContext());
                firstButtonVisibility = model.getFirstButtonVisibility();
                secondButtonVisibility = model.getSecondButtonVisibility();
                firstButtonIcon = model.getFirstButtonIcon(this.getRoot().getContext());
                backgroundColorValue = model.getBackgroundColorValue(this.getRoot().getContext());
                fourButtonLayoutViewState = model.getFourButtonLayoutViewState();
                fourthButtonText = model.getFourthButtonText(this.getRoot().getContext());
                fiveButtonLayoutViewState = model.getFiveButtonLayoutViewState();
                backgroundColor = model.getBackgroundColor(this.getRoot().getContext());
                twoButtonLayoutViewState = model.getTwoButtonLayoutViewState();
            }
        }

        if ((dirtyFlags & 0x18L) != 0) {
            this.firstButtonLayout.setVisibility(firstButtonVisibility);
            this.secondButtonLayout.setVisibility(secondButtonVisibility);
            this.thirdButtonLayout.setVisibility(thirdButtonVisibility);
            this.fourthButtonLayout.setVisibility(fourthButtonVisibility);
            this.fifthButtonLayout.setVisibility(fifthButtonVisibility);
            this.fiveButtonsBinding.getRoot().setVisibility(fiveButtonLayoutVisibility);
            this.fiveButtonsBinding.setViewState(fiveButtonLayoutViewState);
            this.fourButtonsBinding.getRoot().setVisibility(fourButtonLayoutVisibility);
            this.fourButtonsBinding.setViewState(fourButtonLayoutViewState);

            // contentLayout and linearLayoutRoot share backgroundColor; only topBarLayout uses
            // backgroundColorValue.
            BackgroundBindingAdapters.setBackground(this.contentLayout, ColorResolver.toDrawable(backgroundColor));
            BackgroundBindingAdapters.setBackground(this.topBarLayout, ColorResolver.toDrawable(backgroundColorValue));

            this.twoButtonsBinding.getRoot().setVisibility(twoButtonLayoutVisibility);
            this.twoButtonsBinding.setViewState(twoButtonLayoutViewState);

            BackgroundBindingAdapters.setBackground(this.linearLayoutRoot, ColorResolver.toDrawable(backgroundColor));
            // Icon views are not matched by ordinal: iconImageView gets the fifth button's icon,
            // secondIconImageView the fourth's, thirdIconImageView the second's,
            // fourthIconImageView the first's, and badgeImageView the third's.
            BackgroundBindingAdapters.setBackground(this.iconImageView, fifthButtonIcon);
            BackgroundBindingAdapters.setBackground(this.secondIconImageView, fourthButtonIcon);
            BackgroundBindingAdapters.setBackground(this.thirdIconImageView, secondButtonIcon);
            BackgroundBindingAdapters.setBackground(this.fourthIconImageView, firstButtonIcon);
            this.titleTextView.setTextColor(textColor);
            BackgroundBindingAdapters.setBackground(this.badgeImageView, thirdButtonIcon);

            TextBindingAdapters.setText(this.firstButtonTextView, firstButtonText);
            this.firstButtonTextView.setTextColor(textColorInt);
            TextBindingAdapters.setText(this.secondButtonTextView, secondButtonText);
            this.secondButtonTextView.setTextColor(textColorInt);
            TextBindingAdapters.setText(this.thirdButtonTextView, thirdButtonText);
            this.thirdButtonTextView.setTextColor(textColorInt);
            TextBindingAdapters.setText(this.fourthButtonTextView, fourthButtonText);
            this.fourthButtonTextView.setTextColor(textColorInt);
            TextBindingAdapters.setText(this.fifthButtonTextView, fifthButtonText);
            this.fifthButtonTextView.setTextColor(textColorInt);

            // setImageTintList exists only from API 21. On older builds the top bar image keeps
            // its layout tint.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.topBarImageView.setImageTintList(ColorResolver.toColorStateList(textColorValue));
            }
        }

        // Child bindings run on every pass, whatever this binding's flags say, since each keeps
        // its own dirty state.
        ViewDataBinding.executeBindingsOn(this.fiveButtonsBinding);
        ViewDataBinding.executeBindingsOn(this.fourButtonsBinding);
        ViewDataBinding.executeBindingsOn(this.twoButtonsBinding);
    }

    /**
     * Pending if this binding or any included binding has unapplied changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags !=0) {
                return true;
            }
        }
        if (this.fiveButtonsBinding.hasPendingBindings()) {
            return true;
        }
        if (this.fourButtonsBinding.hasPendingBindings()) {
            return true;
        }
        if (this.twoButtonsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the flags with 0x10 rather than OR-ing, which is enough because the 0x18 mask also
     * covers a pending model change. Each child is invalidated as well.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 16L;
        }
        this.fiveButtonsBinding.invalidateAll();
        this.fourButtonsBinding.invalidateAll();
        this.twoButtonsBinding.invalidateAll();
        super.requestRebind();
    }

}

/*
 * Binds the collage editing screen's inflated view tree to typed fields and keeps one pending
 * update, a white tint on the progress bar. The static table gives view ids slots 2 through 81 of
 * an 82-slot array that mapBindings fills from the layout. The three-argument constructor casts
 * each slot, hands every slot but 1 to CollageEditBindingBase and keeps slot 1 as progressBar.
 * dirtyFlags is set to 1 by u(), read by s() and drained by h(). h() applies the tint only while
 * the lowest bit is set.
 */
package app.collage.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.aspectratiorecyclerviewlib.aspectratio.AspectRatioRecyclerView;
import com.elvalia.collagelib.MyViewFlipper;
import com.elvalia.linecolorpicker.LineColorPicker;
import com.elvalia.sticker.StickerFrameLayout;
import com.telriro.ads.banner.PhShimmerBannerAdView;

import adapters.ProgressBindingAdapters;
import app.resources.ColorIds;
import app.resources.ViewIds;

/**
 * Adds to the base class only the progress bar field and the dirty-flag bookkeeping; every other
 * view reference lives in CollageEditBindingBase.
 */
public class CollageEditBinding extends CollageEditBindingBase {
    /**
     * Null tells mapBindings that this layout has no included layouts to bind separately.
     */
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Built once in the static block and shared by every instance; the two-argument constructor
     * passes it to mapBindings for id lookup.
     */
    public static final SparseIntArray viewIndices;
    /**
     * Bitmask of pending updates, guarded by the instance lock in h(), s() and u(); h() tests only
     * the lowest bit, while s() treats any non-zero value as pending work.
     */
    public long dirtyFlags;
    /**
     * Taken from slot 1, which has no entry in viewIndices, so mapBindings fills it from the
     * view's binding tag rather than its id; it is the only view h() updates.
     */
    public final ProgressBar progressBar;

    // Maps view ids to their index in the bound views array.
    static {
        // Slots 0 and 1 are left out: 0 is the root and 1 the progress bar. Each index from 2 to
        // 81 appears exactly once, and each must agree with the cast applied to the same slot in
        // the three-argument constructor; renumbering one side without the other hands a view to
        // the wrong field or throws at the cast.
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIndices = sparseIntArray;
        sparseIntArray.put(ViewIds.appBarLayout, 2);
        viewIndices.put(ViewIds.imageViewBack, 3);
        viewIndices.put(ViewIds.toolbarTitle, 4);
        viewIndices.put(ViewIds.layoutSave, 5);
        viewIndices.put(ViewIds.layoutSavingLoading, 6);
        viewIndices.put(ViewIds.spaceSensitiveArea, 7);
        viewIndices.put(ViewIds.collage_edit_ad_id, 8);
        viewIndices.put(ViewIds.collage_view_flipper, 9);
        viewIndices.put(ViewIds.recyclerView_grid, 10);
        viewIndices.put(ViewIds.pattern_color_container, 11);
        viewIndices.put(ViewIds.pattern_container, 12);
        viewIndices.put(ViewIds.button_collage_pattern_download, 13);
        viewIndices.put(ViewIds.button_collage_pattern_image, 14);
        viewIndices.put(ViewIds.recyclerView_pattern, 15);
        viewIndices.put(ViewIds.color_container, 16);
        viewIndices.put(ViewIds.hide_color_container, 17);
        viewIndices.put(ViewIds.recyclerView_color, 18);
        viewIndices.put(ViewIds.seekbar_size, 19);
        viewIndices.put(ViewIds.seekbar_space_container, 20);
        viewIndices.put(ViewIds.seekbar_padding, 21);
        viewIndices.put(ViewIds.seekbar_corner_container, 22);
        viewIndices.put(ViewIds.seekbar_round, 23);
        viewIndices.put(ViewIds.recyclerViewAspectRatio, 24);
        viewIndices.put(ViewIds.seekbar_blur_container, 25);
        viewIndices.put(ViewIds.seekbar_collage_blur, 26);
        viewIndices.put(ViewIds.seekbar_cascade_blur_container, 27);
        viewIndices.put(ViewIds.seekbar_collage_blur_cascade, 28);
        viewIndices.put(ViewIds.seekbar_cascade_container, 29);
        viewIndices.put(ViewIds.seekbar_cascade_number, 30);
        viewIndices.put(ViewIds.seekbar_border_container, 31);
        viewIndices.put(ViewIds.seekbar_collage_border_shadow_container, 32);
        // Slot 33 is cast to CheckBox in the constructor, so the layout view carrying this id must
        // be a CheckBox even though its container at slot 32 holds seek-bar ids around it.
        viewIndices.put(ViewIds.seekbar_collage_border_shadow, 33);
        viewIndices.put(ViewIds.seekbar_collage_border, 34);
        viewIndices.put(ViewIds.line_color_picker, 35);
        viewIndices.put(ViewIds.collage_footer_container, 36);
        viewIndices.put(ViewIds.collage_footer_scrollview, 37);
        viewIndices.put(ViewIds.collage_footer_inner_container, 38);
        viewIndices.put(ViewIds.button_collage_screen_mode, 39);
        viewIndices.put(ViewIds.button_collage_layout, 40);
        viewIndices.put(ViewIds.button_collage_bg_eraser, 41);
        viewIndices.put(ViewIds.button_collage_sticker, 42);
        viewIndices.put(ViewIds.button_collage_border, 43);
        viewIndices.put(ViewIds.button_collage_blur, 44);
        viewIndices.put(ViewIds.button_collage_cascade, 45);
        viewIndices.put(ViewIds.button_collage_background, 46);
        viewIndices.put(ViewIds.button_collage_space, 47);
        viewIndices.put(ViewIds.button_collage_ratio, 48);
        viewIndices.put(ViewIds.button_mirror_text, 49);
        viewIndices.put(ViewIds.button_collage_adj, 50);
        viewIndices.put(ViewIds.button_collage_grid_lock, 51);
        // collage_context_menu (slot 52) ends up in contextMenuScroll as a HorizontalScrollView,
        // while collage_context_container (slot 53) becomes contextMenuContainer.
        viewIndices.put(ViewIds.collage_context_menu, 52);
        viewIndices.put(ViewIds.collage_context_container, 53);
        viewIndices.put(ViewIds.button_collage_context_swap, 54);
        viewIndices.put(ViewIds.button_collage_context_delete, 55);
        viewIndices.put(ViewIds.button_collage_context_center, 56);
        viewIndices.put(ViewIds.button_collage_context_fit, 57);
        viewIndices.put(ViewIds.button_collage_context_filter, 58);
        viewIndices.put(ViewIds.button_collage_context_crop, 59);
        viewIndices.put(ViewIds.button_collage_context_rotate_left, 60);
        viewIndices.put(ViewIds.button_collage_context_rotate_right, 61);
        viewIndices.put(ViewIds.button_collage_context_flip_horizontal, 62);
        viewIndices.put(ViewIds.button_collage_context_flip_vertical, 63);
        viewIndices.put(ViewIds.button_collage_context_rotate_negative, 64);
        viewIndices.put(ViewIds.button_collage_context_rotate_positive, 65);
        viewIndices.put(ViewIds.button_collage_context_zoom_in, 66);
        viewIndices.put(ViewIds.button_collage_context_zoom_out, 67);
        viewIndices.put(ViewIds.button_collage_context_move_left, 68);
        viewIndices.put(ViewIds.button_collage_context_move_right, 69);
        viewIndices.put(ViewIds.button_collage_context_move_up, 70);
        viewIndices.put(ViewIds.button_collage_context_move_down, 71);
        viewIndices.put(ViewIds.select_image_swap, 72);
        viewIndices.put(ViewIds.hide_select_image_warning, 73);
        viewIndices.put(ViewIds.select_image_swap_text, 74);
        viewIndices.put(ViewIds.select_image_filter, 75);
        viewIndices.put(ViewIds.hide_select_image_warning_filter, 76);
        viewIndices.put(ViewIds.select_image_filter_text, 77);
        viewIndices.put(ViewIds.sticker_view_container, 78);
        viewIndices.put(ViewIds.collage_text_view_fragment_container, 79);
        viewIndices.put(ViewIds.stickerKeyboardContainer, 80);
        viewIndices.put(ViewIds.collageContainerStickerMarket, 81);
    }

    /**
     * Has mapBindings walk the view tree into an 82-entry array, indices 0 to 81, then delegates;
     * 82 must stay one more than the highest slot used in viewIndices and the constructor.
     */
    public CollageEditBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 82, includedLayouts, viewIndices));
    }

    /**
     * Casts each slot to its view type and passes them in CollageEditBindingBase's parameter
     * order, not slot order. For example, objArr[50], the view with id button_collage_adj, is the
     * second view argument and becomes adjustButton. A view of another type at any slot makes its
     * cast throw ClassCastException.
     */
    public CollageEditBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The 0 is the base class's localFieldCount argument, so this binding registers no
        // observable fields.
        super(bindingComponent, view, 0, (RelativeLayout) objArr[2], (Button) objArr[50], (Button) objArr[46], (Button) objArr[41], (Button) objArr[44], (Button) objArr[43], (Button) objArr[45], (Button) objArr[56], (Button) objArr[59], (Button) objArr[55], (Button) objArr[58], (Button) objArr[57], (Button) objArr[62], (Button) objArr[63], (Button) objArr[71], (Button) objArr[68], (Button) objArr[69], (Button) objArr[70], (Button) objArr[60], (Button) objArr[64], (Button) objArr[65], (Button) objArr[61], (Button) objArr[54], (Button) objArr[66], (Button) objArr[67], (Button) objArr[51], (Button) objArr[40], (ImageView) objArr[13], (ImageView) objArr[14], (Button) objArr[48], (Button) objArr[39], (Button) objArr[47], (Button) objArr[42], (Button) objArr[49], (FrameLayout) objArr[81], (LinearLayout) objArr[53], (HorizontalScrollView) objArr[52], (PhShimmerBannerAdView) objArr[8], (LinearLayout) objArr[36], (LinearLayout) objArr[38], (HorizontalScrollView) objArr[37], (RelativeLayout) objArr[0], (RelativeLayout) objArr[79], (MyViewFlipper) objArr[9], (LinearLayout) objArr[16], (ImageView) objArr[17], (ImageView) objArr[73], (ImageView) objArr[76], (AppCompatImageView) objArr[3], (LinearLayout) objArr[5], (LinearLayout) objArr[6], (LineColorPicker) objArr[35], (FrameLayout) objArr[11], (LinearLayout) objArr[12], (AspectRatioRecyclerView) objArr[24], (RecyclerView) objArr[18], (RecyclerView) objArr[10], (RecyclerView) objArr[15], (LinearLayout) objArr[25], (LinearLayout) objArr[31], (LinearLayout) objArr[27], (LinearLayout) objArr[29], (SeekBar) objArr[30], (SeekBar) objArr[26], (SeekBar) objArr[28], (SeekBar) objArr[34], (CheckBox) objArr[33], (LinearLayout) objArr[32], (LinearLayout) objArr[22], (SeekBar) objArr[21], (SeekBar) objArr[23], (SeekBar) objArr[19], (LinearLayout) objArr[20], (LinearLayout) objArr[75], (TextView) objArr[77], (LinearLayout) objArr[72], (TextView) objArr[74], (View) objArr[7], (FrameLayout) objArr[80], (StickerFrameLayout) objArr[78], (AppCompatTextView) objArr[4]);
        // Every bit stays set until u() at the end of the constructor replaces the mask with 1.
        this.dirtyFlags = -1;
        // Resets the root's tag to null once mapBindings has used the layout; the progress bar's
        // tag is cleared the same way below.
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) objArr[1];
        this.progressBar.setTag(null);
        // setRootTag stores this binding on the root view so it can later be looked up from that
        // view.
        setRootTag(view);
        // Runs last so dirtyFlags becomes 1 only after every field, including progressBar, is
        // assigned and h() can rely on it.
        u();
    }

    @Override
    public void h() {
        // Copies and clears the mask in one locked step, so a u() racing with this method is
        // either seen now or left pending for the next run, never lost; the view work then runs
        // outside the lock.
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // With the mask at 1, as u() leaves it, the tint is applied; if h() runs again before
        // another u(), flags is 0 and the progress bar is left as it is.
        if ((flags & 1) != 0) {
            ProgressBar progressBar = this.progressBar;
            // Passes the progress bar and the ColorIds.white id to ViewDataBinding.p and hands its
            // result to setProgressTint.
            ProgressBindingAdapters.setProgressTint(progressBar, ViewDataBinding.p(progressBar, ColorIds.white));
        }
    }

    @Override
    public boolean s() {
        // Returns true from construction until the first h(), and again between any later u() and
        // the next h().
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void u() {
        // Sets the mask under the lock before calling B(), so the mask is already non-zero by the
        // time B() runs.
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        B();
    }
}

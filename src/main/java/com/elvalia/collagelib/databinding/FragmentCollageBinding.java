/*
 * Gives typed access to the views of the collage screen so callers never search the tree by id.
 * The public constructor has mapBindings walk the inflated hierarchy once and fill an Object array
 * whose indices come from sViewsWithIds. The private constructor then casts each slot into its
 * final field. With no variables and no observed fields, the rebind cycle only moves one dirty
 * bit: invalidateAll sets it and executeBindings clears it. DataBinderMapperImpl builds this class
 * once the root view carries the fragment_collage tag.
 */
package com.elvalia.collagelib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.aspectratiorecyclerviewlib.aspectratio.AspectRatioRecyclerView;
import com.elvalia.collagelib.MyViewFlipper;
import com.elvalia.collagelib.R;
import com.elvalia.linecolorpicker.LineColorPicker;

/**
 * Binding of fragment_collage: 68 slots, 0 is the root from its tag, and 1–67 are found by id. No
 * variables.
 */
public class FragmentCollageBinding extends ViewDataBinding {

    /**
     * No include tag of this layout is bound, so mapBindings receives null for the included-layout
     * table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to the array slot where mapBindings stores that view. The slot number, not
     * the id name, is what links a view to its field in the private constructor.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Filled once in the static initializer, before any instance exists, and only read
        // afterwards.
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 31 are all cast to Button in the private constructor. Any view given one of
        // these ids must therefore be a Button or a subclass of it, or construction throws
        // ClassCastException.
        sViewsWithIds.put(R.id.button_collage_context_swap, 1);
        sViewsWithIds.put(R.id.button_collage_context_delete, 2);
        sViewsWithIds.put(R.id.button_collage_context_center, 3);
        sViewsWithIds.put(R.id.button_collage_context_fit, 4);
        sViewsWithIds.put(R.id.button_collage_context_filter, 5);
        sViewsWithIds.put(R.id.button_collage_context_crop, 6);
        sViewsWithIds.put(R.id.button_collage_context_rotate_left, 7);
        sViewsWithIds.put(R.id.button_collage_context_rotate_right, 8);
        sViewsWithIds.put(R.id.button_collage_context_flip_horizontal, 9);
        sViewsWithIds.put(R.id.button_collage_context_flip_vertical, 10);
        sViewsWithIds.put(R.id.button_collage_context_rotate_negative, 11);
        sViewsWithIds.put(R.id.button_collage_context_rotate_positive, 12);
        sViewsWithIds.put(R.id.button_collage_context_zoom_in, 13);
        sViewsWithIds.put(R.id.button_collage_context_zoom_out, 14);
        sViewsWithIds.put(R.id.button_collage_context_move_left, 15);
        sViewsWithIds.put(R.id.button_collage_context_move_right, 16);
        sViewsWithIds.put(R.id.button_collage_context_move_up, 17);
        sViewsWithIds.put(R.id.button_collage_context_move_down, 18);
        // SparseIntArray.put replaces the value of a key already present. A repeated id would
        // leave only its later slot filled and the earlier field null.
        sViewsWithIds.put(R.id.button_collage_screen_mode, 19);
        sViewsWithIds.put(R.id.button_collage_layout, 20);
        sViewsWithIds.put(R.id.button_collage_bg_eraser, 21);
        sViewsWithIds.put(R.id.button_collage_sticker, 22);
        sViewsWithIds.put(R.id.button_collage_border, 23);
        sViewsWithIds.put(R.id.button_collage_blur, 24);
        sViewsWithIds.put(R.id.button_collage_cascade, 25);
        sViewsWithIds.put(R.id.button_collage_background, 26);
        sViewsWithIds.put(R.id.button_collage_space, 27);
        sViewsWithIds.put(R.id.button_collage_ratio, 28);
        sViewsWithIds.put(R.id.button_mirror_text, 29);
        sViewsWithIds.put(R.id.button_collage_adj, 30);
        sViewsWithIds.put(R.id.button_collage_grid_lock, 31);
        // Slots 32 and 33 are cast to ImageView, not Button, whatever their id prefix suggests.
        sViewsWithIds.put(R.id.button_collage_pattern_download, 32);
        sViewsWithIds.put(R.id.button_collage_pattern_image, 33);
        // From here on several id and field names differ: recyclerViewAspectRatio lands in
        // aspectRatioRecyclerView, layoutSavingLoading in savingProgressLayout, recyclerView_grid
        // in shapeRecyclerView. Follow the slot number when tracing a view.
        sViewsWithIds.put(R.id.recyclerViewAspectRatio, 34);
        sViewsWithIds.put(R.id.collage_option_switch, 35);
        sViewsWithIds.put(R.id.collage_view_container, 36);
        sViewsWithIds.put(R.id.color_container, 37);
        sViewsWithIds.put(R.id.recyclerView_color, 38);
        sViewsWithIds.put(R.id.collage_footer, 39);
        sViewsWithIds.put(R.id.collage_footer_scrollview, 40);
        sViewsWithIds.put(R.id.hide_color_container, 41);
        sViewsWithIds.put(R.id.hide_select_image_warning, 42);
        sViewsWithIds.put(R.id.hide_select_image_warning_filter, 43);
        sViewsWithIds.put(R.id.imageViewBack, 44);
        sViewsWithIds.put(R.id.layout_options_container, 45);
        sViewsWithIds.put(R.id.layoutSave, 46);
        sViewsWithIds.put(R.id.line_color_picker, 47);
        sViewsWithIds.put(R.id.pattern_color_container, 48);
        sViewsWithIds.put(R.id.recyclerView_pattern, 49);
        sViewsWithIds.put(R.id.layoutSavingLoading, 50);
        sViewsWithIds.put(R.id.scrapbook_layout, 51);
        // select_image_swap and select_image_filter fill selectImageWarningLayout and
        // selectImageWarningFilterLayout, the LinearLayouts at slots 52 and 53.
        sViewsWithIds.put(R.id.select_image_swap, 52);
        sViewsWithIds.put(R.id.select_image_filter, 53);
        sViewsWithIds.put(R.id.recyclerView_grid, 54);
        sViewsWithIds.put(R.id.size_options_container, 55);
        sViewsWithIds.put(R.id.sticker_view_container, 56);
        // Slot 57 must hold a MyViewFlipper, because the constructor casts to that class.
        sViewsWithIds.put(R.id.collage_view_flipper, 57);
        sViewsWithIds.put(R.id.collage_text_view_fragment_container, 58);
        sViewsWithIds.put(R.id.stickerKeyboardContainer, 59);
        sViewsWithIds.put(R.id.collageContainerStickerMarket, 60);
        sViewsWithIds.put(R.id.seekbar_size, 61);
        sViewsWithIds.put(R.id.seekbar_padding, 62);
        sViewsWithIds.put(R.id.seekbar_round, 63);
        sViewsWithIds.put(R.id.seekbar_collage_blur, 64);
        sViewsWithIds.put(R.id.seekbar_collage_blur_cascade, 65);
        sViewsWithIds.put(R.id.seekbar_cascade_number, 66);
        // 67 is the highest slot, which is why the public constructor asks mapBindings for 68
        // entries. Adding a view needs the next number here, a larger count there and a cast in
        // the private constructor.
        sViewsWithIds.put(R.id.seekbar_collage_border, 67);
    }
    // views
    @NonNull
    public final Button buttonCollageContextSwap;
    @NonNull
    public final Button buttonCollageContextDelete;
    @NonNull
    public final Button buttonCollageContextCenter;
    @NonNull
    public final Button buttonCollageContextFit;
    @NonNull
    public final Button buttonCollageContextFilter;
    @NonNull
    public final Button buttonCollageContextCrop;
    @NonNull
    public final Button buttonCollageContextRotateLeft;
    @NonNull
    public final Button buttonCollageContextRotateRight;
    @NonNull
    public final Button buttonCollageContextFlipHorizontal;
    @NonNull
    public final Button buttonCollageContextFlipVertical;
    @NonNull
    public final Button buttonCollageContextRotateNegative;
    @NonNull
    public final Button buttonCollageContextRotatePositive;
    @NonNull
    public final Button buttonCollageContextZoomIn;
    @NonNull
    public final Button buttonCollageContextZoomOut;
    @NonNull
    public final Button buttonCollageContextMoveLeft;
    @NonNull
    public final Button buttonCollageContextMoveRight;
    @NonNull
    public final Button buttonCollageContextMoveUp;
    @NonNull
    public final Button buttonCollageContextMoveDown;
    @NonNull
    public final Button buttonCollageScreenMode;
    @NonNull
    public final Button buttonCollageLayout;
    @NonNull
    public final Button buttonCollageBgEraser;
    @NonNull
    public final Button buttonCollageSticker;
    @NonNull
    public final Button buttonCollageBorder;
    @NonNull
    public final Button buttonCollageBlur;
    @NonNull
    public final Button buttonCollageCascade;
    @NonNull
    public final Button buttonCollageBackground;
    @NonNull
    public final Button buttonCollageSpace;
    @NonNull
    public final Button buttonCollageRatio;
    @NonNull
    public final Button buttonMirrorText;
    @NonNull
    public final Button buttonCollageAdj;
    @NonNull
    public final Button buttonCollageGridLock;
    @NonNull
    public final ImageView buttonCollagePatternDownload;
    @NonNull
    public final ImageView buttonCollagePatternImage;
    /**
     * Its slot 34 is keyed by the id recyclerViewAspectRatio, so the layout must declare this
     * class for that id.
     */
    @NonNull
    public final AspectRatioRecyclerView aspectRatioRecyclerView;
    /**
     * Typed as CompoundButton, so any widget of that family in the layout satisfies the cast at
     * slot 35.
     */
    @NonNull
    public final CompoundButton collageOptionSwitch;
    @NonNull
    public final FrameLayout collageViewContainer;
    @NonNull
    public final LinearLayout colorContainer;
    @NonNull
    public final RecyclerView colorRecyclerView;
    @NonNull
    public final LinearLayout footer;
    @NonNull
    public final HorizontalScrollView footerScrollView;
    @NonNull
    public final ImageView hideColorContainer;
    @NonNull
    public final ImageView hideSelectImageWarning;
    @NonNull
    public final ImageView hideSelectImageWarningFilter;
    @NonNull
    public final ImageView imageViewBack;
    @NonNull
    public final LinearLayout layoutOptionsContainer;
    @NonNull
    public final TextView layoutSave;
    @NonNull
    public final LineColorPicker lineColorPicker;
    @NonNull
    public final LinearLayout patternColorLayout;
    @NonNull
    public final RecyclerView patternRecyclerView;
    @NonNull
    public final FrameLayout savingProgressLayout;
    @NonNull
    public final LinearLayout scrapbookLayout;
    @NonNull
    public final LinearLayout selectImageWarningLayout;
    @NonNull
    public final LinearLayout selectImageWarningFilterLayout;
    @NonNull
    public final RecyclerView shapeRecyclerView;
    @NonNull
    public final LinearLayout sizeOptionsContainer;
    /**
     * Written with its fully qualified name, so it needs no import. It fills slot 56.
     */
    @NonNull
    public final com.elvalia.sticker.StickerFrameLayout stickerViewContainer;
    @NonNull
    public final MyViewFlipper viewFlipper;
    @NonNull
    public final FrameLayout textViewFragmentContainer;
    @NonNull
    public final FrameLayout stickerKeyboardContainer;
    @NonNull
    public final FrameLayout stickerMarketContainer;
    @NonNull
    public final SeekBar seekbarSize;
    @NonNull
    public final SeekBar seekbarPadding;
    @NonNull
    public final SeekBar seekbarRound;
    @NonNull
    public final SeekBar seekbarCollageBlur;
    @NonNull
    public final SeekBar seekbarCollageBlurCascade;
    @NonNull
    public final SeekBar seekbarCascadeNumber;
    @NonNull
    public final SeekBar seekbarCollageBorder;
    /**
     * The root view, filled from slot 0, which mapBindings takes from the root itself rather than
     * from an id.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Starts with every bit set, so the binding counts as pending before the constructor ends.
     * invalidateAll then narrows it to the single bit 1.
     */
    private long mDirtyFlags = -1L;

    /**
     * Entry point used by DataBinderMapperImpl. mapBindings visits the root and its descendants
     * once and stores each view whose id appears in sViewsWithIds at its slot.
     */
    public FragmentCollageBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Java allows no statement before this(...), so the array is built in the argument list
        // and handed to the private constructor, which then passes it on before any field is set.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 68, sIncludes, sViewsWithIds));
    }

    private FragmentCollageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the base class that no observable fields are tracked, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0);
        // Each slot is cast to its field's declared type. A view of another class throws
        // ClassCastException here, and an id absent from the inflated layout leaves that slot, and
        // so its field, null.
        this.buttonCollageContextSwap = (Button) bindings[1];
        this.buttonCollageContextDelete = (Button) bindings[2];
        this.buttonCollageContextCenter = (Button) bindings[3];
        this.buttonCollageContextFit = (Button) bindings[4];
        this.buttonCollageContextFilter = (Button) bindings[5];
        this.buttonCollageContextCrop = (Button) bindings[6];
        this.buttonCollageContextRotateLeft = (Button) bindings[7];
        this.buttonCollageContextRotateRight = (Button) bindings[8];
        this.buttonCollageContextFlipHorizontal = (Button) bindings[9];
        this.buttonCollageContextFlipVertical = (Button) bindings[10];
        this.buttonCollageContextRotateNegative = (Button) bindings[11];
        this.buttonCollageContextRotatePositive = (Button) bindings[12];
        this.buttonCollageContextZoomIn = (Button) bindings[13];
        this.buttonCollageContextZoomOut = (Button) bindings[14];
        this.buttonCollageContextMoveLeft = (Button) bindings[15];
        this.buttonCollageContextMoveRight = (Button) bindings[16];
        this.buttonCollageContextMoveUp = (Button) bindings[17];
        this.buttonCollageContextMoveDown = (Button) bindings[18];
        this.buttonCollageScreenMode = (Button) bindings[19];
        this.buttonCollageLayout = (Button) bindings[20];
        this.buttonCollageBgEraser = (Button) bindings[21];
        this.buttonCollageSticker = (Button) bindings[22];
        this.buttonCollageBorder = (Button) bindings[23];
        this.buttonCollageBlur = (Button) bindings[24];
        this.buttonCollageCascade = (Button) bindings[25];
        this.buttonCollageBackground = (Button) bindings[26];
        this.buttonCollageSpace = (Button) bindings[27];
        this.buttonCollageRatio = (Button) bindings[28];
        this.buttonMirrorText = (Button) bindings[29];
        this.buttonCollageAdj = (Button) bindings[30];
        this.buttonCollageGridLock = (Button) bindings[31];
        this.buttonCollagePatternDownload = (ImageView) bindings[32];
        this.buttonCollagePatternImage = (ImageView) bindings[33];
        this.aspectRatioRecyclerView = (AspectRatioRecyclerView) bindings[34];
        this.collageOptionSwitch = (CompoundButton) bindings[35];
        this.collageViewContainer = (FrameLayout) bindings[36];
        this.colorContainer = (LinearLayout) bindings[37];
        this.colorRecyclerView = (RecyclerView) bindings[38];
        this.footer = (LinearLayout) bindings[39];
        this.footerScrollView = (HorizontalScrollView) bindings[40];
        this.hideColorContainer = (ImageView) bindings[41];
        this.hideSelectImageWarning = (ImageView) bindings[42];
        this.hideSelectImageWarningFilter = (ImageView) bindings[43];
        this.imageViewBack = (ImageView) bindings[44];
        this.layoutOptionsContainer = (LinearLayout) bindings[45];
        this.layoutSave = (TextView) bindings[46];
        this.lineColorPicker = (LineColorPicker) bindings[47];
        this.patternColorLayout = (LinearLayout) bindings[48];
        this.patternRecyclerView = (RecyclerView) bindings[49];
        this.savingProgressLayout = (FrameLayout) bindings[50];
        this.scrapbookLayout = (LinearLayout) bindings[51];
        this.selectImageWarningLayout = (LinearLayout) bindings[52];
        this.selectImageWarningFilterLayout = (LinearLayout) bindings[53];
        this.shapeRecyclerView = (RecyclerView) bindings[54];
        this.sizeOptionsContainer = (LinearLayout) bindings[55];
        this.stickerViewContainer = (com.elvalia.sticker.StickerFrameLayout) bindings[56];
        // The cast gives the screen MyViewFlipper's onDetachedFromWindow, which calls stopFlipping
        // when the framework's detach throws IllegalArgumentException.
        this.viewFlipper = (MyViewFlipper) bindings[57];
        this.textViewFragmentContainer = (FrameLayout) bindings[58];
        this.stickerKeyboardContainer = (FrameLayout) bindings[59];
        this.stickerMarketContainer = (FrameLayout) bindings[60];
        this.seekbarSize = (SeekBar) bindings[61];
        this.seekbarPadding = (SeekBar) bindings[62];
        this.seekbarRound = (SeekBar) bindings[63];
        this.seekbarCollageBlur = (SeekBar) bindings[64];
        this.seekbarCollageBlurCascade = (SeekBar) bindings[65];
        this.seekbarCascadeNumber = (SeekBar) bindings[66];
        this.seekbarCollageBorder = (SeekBar) bindings[67];
        // Slot 0 is the root itself, so the layout's top element must be a RelativeLayout.
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout tag string that DataBinderMapperImpl matched before building this
        // binding.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets the dirty bit and schedules a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags holds this binding's monitor. A flag set here
        // therefore cannot interleave with the clear in executeBindings.
        synchronized (this) {
            // Bit 1 is the only flag this binding uses, since it has no variables to track
            // separately.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value means a rebind is still owed. After construction that is bit 1,
            // until executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every variableId is rejected with false and nothing
        // is stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is pushed to views; clearing the flags is the whole pass. After it,
            // hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}

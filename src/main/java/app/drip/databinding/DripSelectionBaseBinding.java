/*
 * Base for the selection screen binding: it holds a background selection view, a color picker
 * recycler view, a second selection view and a selectable tab layout, all handed in by a subclass
 * constructor. It also holds the DripSegmentationInitialState that the subclass's
 * setSelectionState stores.
 */
package app.drip.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.elvalia.imagedriplib.DripSegmentationInitialState;
import com.elvalia.imagedriplib.util.view.SelectableTabLayout;
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundSelectionView;
import com.elvalia.imagedriplib.view.drip.colorpicker.ColorPickerRecyclerView;
import com.elvalia.imagedriplib.view.drip.selection.ZenlaNiaSelectionView;

public abstract class DripSelectionBaseBinding extends ViewDataBinding {

    public final ImageBackgroundSelectionView backgroundSelectionView;
    public final ColorPickerRecyclerView colorPickerRecyclerView;
    public final ZenlaNiaSelectionView zenlaNiaSelectionView;
    public final SelectableTabLayout tabLayout;
    /**
     * Stays null until setSelectionState runs; DripSelectionBinding reads it on each pass and
     * passes it to bindTabs.
     */
    public DripSegmentationInitialState mSelectionState;

    public DripSelectionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageBackgroundSelectionView backgroundSelectionView
        , ColorPickerRecyclerView colorPickerRecyclerView
        , ZenlaNiaSelectionView zenlaNiaSelectionView
        , SelectableTabLayout tabLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundSelectionView = backgroundSelectionView;
        this.colorPickerRecyclerView = colorPickerRecyclerView;
        this.zenlaNiaSelectionView = zenlaNiaSelectionView;
        this.tabLayout = tabLayout;
    }

    public abstract void setSelectionState(DripSegmentationInitialState selectionState);
}

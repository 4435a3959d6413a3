/*
 * Holds typed references to the five child views of the background-selection detail screen: the
 * blur, color and gradient pickers, the list of backgrounds and the texture picker. Callers use
 * these fields instead of searching the view tree. A concrete subclass finds the views in the
 * inflated layout and passes them to the constructor, which stores them in final fields once the
 * base class has recorded the root view.
 */
package app.imagefit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.blur.BlurSelectionView;
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.color.ColorSelectionView;
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient.GradientSelectionView;
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.texture.selection.ImageTextureSelectionView;

public abstract class BackgroundSelectionDetailBinding extends ViewDataBinding {

    /* views */
    @NonNull
    public final BlurSelectionView blurSelection;
    @NonNull
    public final ColorSelectionView colorSelection;
    @NonNull
    public final GradientSelectionView gradientSelection;
    @NonNull
    public final RecyclerView backgroundsList;
    @NonNull
    public final ImageTextureSelectionView textureSelectionView;

    /**
     * Takes views the subclass has already pulled out of the inflated layout. localFieldCount
     * tells the base class how many observable fields to track, and the subclass passes 0. Each
     * cast repeats the parameter's declared type, so none of them can fail.
     */
    public BackgroundSelectionDetailBinding(Object bindingComponent, View view,
            int localFieldCount
            , BlurSelectionView blurSelection, ColorSelectionView colorSelection
            , GradientSelectionView gradientSelection, RecyclerView backgroundsList
            , ImageTextureSelectionView textureSelectionView
    ) {
        super(bindingComponent, view, localFieldCount);
        this.blurSelection = (BlurSelectionView) blurSelection;
        this.colorSelection = (ColorSelectionView) colorSelection;
        this.gradientSelection = (GradientSelectionView) gradientSelection;
        this.backgroundsList = (RecyclerView) backgroundsList;
        this.textureSelectionView = (ImageTextureSelectionView) textureSelectionView;
    }

}

/*
 * Holds five custom panel views of a segmentation layout as public final fields: spiral
 * adjustment, spiral selection, background adjustment, background selection and motion. The
 * constructor passes the binding component, root and observed-field count to ViewDataBinding
 * first, then stores each view once. Nothing else in the class reads or changes them.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.ViewDataBinding;
import com.elvalia.segmentationuilib.views.background.adjustment.ImageBackgroundAdjustmentView;
import com.elvalia.segmentationuilib.views.background.selection.ImageBackgroundSelectionView;
import com.elvalia.segmentationuilib.views.motion.ImageMotionControllerView;
import com.elvalia.segmentationuilib.views.spiral.adjustment.ImageSpiralAdjustmentView;
import com.elvalia.segmentationuilib.views.spiral.selection.ImageSpiralSelectionView;

/**
 * Binding of view_segmentation_controller: the spiral, background and motion panels of the segmentation screen.
 */
public abstract class ViewSegmentationControllerBinding extends ViewDataBinding {
    public final ImageBackgroundAdjustmentView imageBackgroundAdjustmentView;
    public final ImageBackgroundSelectionView imageBackgroundSelectionView;
    public final ImageMotionControllerView imageMotionControllerView;
    public final ImageSpiralAdjustmentView imageSpiralAdjustmentView;
    public final ImageSpiralSelectionView imageSpiralSelectionView;

    /**
     * The views are taken by position in this order. Because the parameters share the fields'
     * names, each assignment needs this to reach the field.
     */
    protected ViewSegmentationControllerBinding(Object bindingComponent, View root, int localFieldCount,
            ImageBackgroundAdjustmentView imageBackgroundAdjustmentView,
            ImageBackgroundSelectionView imageBackgroundSelectionView,
            ImageMotionControllerView imageMotionControllerView,
            ImageSpiralAdjustmentView imageSpiralAdjustmentView,
            ImageSpiralSelectionView imageSpiralSelectionView) {
        super(bindingComponent, root, localFieldCount);
        this.imageBackgroundAdjustmentView = imageBackgroundAdjustmentView;
        this.imageBackgroundSelectionView = imageBackgroundSelectionView;
        this.imageMotionControllerView = imageMotionControllerView;
        this.imageSpiralAdjustmentView = imageSpiralAdjustmentView;
        this.imageSpiralSelectionView = imageSpiralSelectionView;
    }
}

package gradient.picker;

import android.graphics.drawable.GradientDrawable;

/**
 * Listener types of the background pickers.
 */
public class FilterGroupViewState {

    /**
     * Told the gradient tapped in GradientPickerAdapter.
     */
    public interface ColorListener {
        void onGradientSelected(GradientDrawable.Orientation orientation, int startColor, int endColor);
    }
}

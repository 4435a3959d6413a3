/*
 * Holds the alignment controller's views: a tab row, a seek bar with a value label for character
 * spacing, another pair for line spacing, and a shadow view. The layout has no variables and no
 * binding logic. A subclass resolves the views and passes them to the constructor, which keeps
 * each one in a final field for callers to wire listeners and values on.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of view_alignment_controller. The layout has no variables; the fields are its views.
 */
public abstract class AlignmentControllerBinding extends ViewDataBinding {

    @NonNull
    public final View shadowView;

    @NonNull
    public final TabLayout alignmentTabs;

    @NonNull
    public final SeekBar characterSpaceSeekBar;

    @NonNull
    public final TextView characterSpaceValue;

    @NonNull
    public final SeekBar lineSpaceSeekBar;

    @NonNull
    public final TextView lineSpaceValue;

    /**
     * The views arrive already resolved, in the same order as the fields, and are stored as passed
     * with no further setup.
     */
    protected AlignmentControllerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View shadowView,
            TabLayout alignmentTabs,
            SeekBar characterSpaceSeekBar,
            TextView characterSpaceValue,
            SeekBar lineSpaceSeekBar,
            TextView lineSpaceValue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shadowView = shadowView;
        this.alignmentTabs = alignmentTabs;
        this.characterSpaceSeekBar = characterSpaceSeekBar;
        this.characterSpaceValue = characterSpaceValue;
        this.lineSpaceSeekBar = lineSpaceSeekBar;
        this.lineSpaceValue = lineSpaceValue;
    }
}

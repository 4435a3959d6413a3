/*
 * Base binding for one mirror option row: two side icons, a container, and the MirrorListItem
 * whose values the subclass pushes into them.
 */
package mirror.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import mirrorlist.MirrorListItem;

public abstract class AbstractOptionItemBinding extends ViewDataBinding {
    public final AppCompatImageView iconLeft;
    public final AppCompatImageView iconRight;
    public final RelativeLayout containerLayout;
    public MirrorListItem option;

    public AbstractOptionItemBinding(Object obj, View view, int i10, AppCompatImageView imageView, AppCompatImageView imageView2, RelativeLayout relativeLayout) {
        super(obj, view, i10);
        this.iconLeft = imageView;
        this.iconRight = imageView2;
        this.containerLayout = relativeLayout;
    }

    public abstract void setOption(MirrorListItem mirrorListItem);

    /**
     * Returns the last item passed to setOption, or null if there has been none.
     */
    public MirrorListItem getOption() {
        return option;
    }
}

/*
 * Abstract data-binding base for a static item. It keeps the single image view passed in by a
 * subclass and a StaticItemModel field that the subclass's setModel fills. getModel returns that
 * field, which is null until a model is set.
 */
package homepage.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import models.StaticItemModel;

public abstract class StaticItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView imageView;
    protected StaticItemModel mModel;

    public StaticItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    /**
     * The implementation in this document stores the model in mModel and schedules a rebind.
     */
    public abstract void setModel(@Nullable StaticItemModel Model);

    @Nullable
    public StaticItemModel getModel() {
        return mModel;
    }
}

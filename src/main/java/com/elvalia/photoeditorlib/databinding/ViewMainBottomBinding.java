/*
 * Typed handle to the bottom bar layout. It exposes the crop and effect controller views and the
 * tab layout, and keeps a bindable BottomViewState that the subclass reads when it refills the
 * tabs. Callers set the state through setViewState, and the concrete binding schedules the update.
 */
package com.elvalia.photoeditorlib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.elvalia.photoeditorlib.main.BottomViewState;
import com.elvalia.photoeditorlib.main.view.CropControllerView;
import com.elvalia.photoeditorlib.main.view.EffectControllerView;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding of view_main_bottom: the action tabs, filled from viewState, and the two controllers.
 */
public abstract class ViewMainBottomBinding extends ViewDataBinding {

    @NonNull
    public final CropControllerView cropControllerView;

    @NonNull
    public final EffectControllerView effectControllerView;

    @NonNull
    public final TabLayout tabLayout;

    /**
     * Written only through setViewState in the subclass and read there by executeBindings; it
     * starts as null.
     */
    @Bindable
    protected BottomViewState mViewState;

    protected ViewMainBottomBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CropControllerView cropControllerView,
            EffectControllerView effectControllerView,
            TabLayout tabLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cropControllerView = cropControllerView;
        this.effectControllerView = effectControllerView;
        this.tabLayout = tabLayout;
    }

    /**
     * The implementation stores the value, marks it dirty and schedules a rebind, so the tabs
     * change on the next pass rather than inside this call.
     */
    public abstract void setViewState(@Nullable BottomViewState viewState);

    /**
     * Returns whatever was last set, or null before any call.
     */
    @Nullable
    public BottomViewState getViewState() {
        return mViewState;
    }
}

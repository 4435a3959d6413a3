/*
 * Binds a MagicItemViewState to a card layout. setState stores the state and marks it dirty, and
 * the rebind that the base class schedules then runs executeBindings. executeBindings reads the
 * border, colours, label, icon path and pro visibility and writes them to the views. mDirtyFlags
 * is shared by these steps and is read or written under this object's lock.
 */
package app.databinding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.magiclib.ui.magic.MagicItemViewState;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import magiclib.BindingKeys;
import com.elvalia.magiclib.R;
import ui.image.ImageLoaderKt;

public class CardBinding extends AbstractCardBinding {

	public static final ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * Maps the card_view id to slot 5 of the lookup array, so that view is found by id rather than
	 * by tag.
	 */
	public static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(R.id.card_view, 5);
	}

	/**
	 * Bit 0x1 marks a new state and bit 0x2 a full invalidation; starting at -1 sets every bit
	 * until the constructor's invalidateAll narrows it to 0x2.
	 */
	public long mDirtyFlags = -1L;

	public final RelativeLayout rootLayout;

	public final AppCompatImageView iconView2;

	public CardBinding(DataBindingComponent bindingComponent, View root) {
		// mapBindings fills a six-slot array: slot 5 comes from sViewsWithIds and the rest from
		// the layout's binding tags.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}

	public CardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (CardView) bindings[5]
				, (FrameLayout) bindings[1]
				, (AppCompatImageView) bindings[2]
				, (TextView) bindings[3]
		);
		// Clearing the tags on the tag-found views removes their binding markers; cardView, found
		// by id, keeps its tag.
		this.frameContainer.setTag(null);
		this.iconView.setTag(null);
		this.labelView.setTag(null);
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.iconView2 = (AppCompatImageView) bindings[4];
		this.iconView2.setTag(null);

		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void setState(MagicItemViewState state) {
		this.state = state;
		synchronized (this) {
			// Set under the lock so it cannot race with executeBindings clearing the flags; a bit
			// set after that swap is seen by the next pass.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BindingKeys.itemViewState);
		super.requestRebind();
	}

	@Override
	public void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// localize variables for thread safety
		int stateBackgroundColorRootContext = 0;
		MagicItemViewState state = this.state;
		Drawable stateBorderDrawableRootContext = null;
		java.lang.String stateLabel = null;
		int stateProVisibility = 0;
		java.lang.String stateIconPath = null;
		int stateTextColorRootContext = 0;

		// 0x3 covers both bits, so a new state and a full invalidation both re-read every value.
		// With a null state the defaults stay: null text and drawables, colour 0 and visibility 0,
		// which is View.VISIBLE.
		if ((dirtyFlags & 0x3L) != 0) {

			if (state != null) {
				// read state.getBorderDrawable(getRoot().getContext())
				stateBorderDrawableRootContext = state.getBorderDrawable(getRoot().getContext());
				// read state.getBackgroundColor(getRoot().getContext())
				stateBackgroundColorRootContext = state.getBackgroundColor(getRoot().getContext());
				// read state.iconPath
				stateIconPath = state.getIconPath();
				// read state.getLabel()
				stateLabel = state.getLabel();
				// read state.getTextColor(getRoot().getContext())
				stateTextColorRootContext = state.getTextColor(getRoot().getContext());
				// read state.proVisibility
				stateProVisibility = state.getProVisibility();
			}
		}
		if ((dirtyFlags & 0x3L) != 0) {
			ViewBindingAdapter.setBackground(this.frameContainer, stateBorderDrawableRootContext);
			ImageLoaderKt.loadUrlImage(this.iconView, stateIconPath);
			ViewBindingAdapter.setBackground(this.labelView, Converters.convertColorToDrawable(stateBackgroundColorRootContext));
			TextViewBindingAdapter.setText(this.labelView, stateLabel);
			this.labelView.setTextColor(stateTextColorRootContext);
			this.iconView2.setVisibility(stateProVisibility);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		if (BindingKeys.itemViewState == variableId) {
			setState((MagicItemViewState) variable);
		} else {
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

}

/*
 * Binds a MagicItemState to an item layout in the same way as the card binding. setState marks bit
 * 0x1 dirty and requests a rebind. executeBindings then copies the border drawable, the label
 * colours and an image loaded from the state's magic item string into the views. Unlike the card,
 * the label gets a background and text colour here but no text.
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

import com.elvalia.magiclib.ui.magic.MagicItemState;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;
import magiclib.BindingKeys;
import com.elvalia.magiclib.R;
import ui.image.ImageLoaderKt;

public class ItemBinding extends AbstractItemBinding{

	public static final ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * card_view resolves by id into slot 4 of the five-slot array that mapBindings builds; slots 0
	 * to 3 come from tags.
	 */
	public static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(R.id.card_view, 4);
	}

	public long mDirtyFlags = -1L;

	public final RelativeLayout rootLayout;

	public ItemBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}
	/**
	 * The casts assume the layout puts views in slots 1 to 4 in the order frame, icon, label,
	 * card; a layout that does not match fails here with ClassCastException.
	 */
	public ItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (CardView) bindings[4]
			, (FrameLayout) bindings[1]
			, (AppCompatImageView) bindings[2]
			, (TextView) bindings[3]
		);
		this.frameContainer.setTag(null);
		this.iconView.setTag(null);
		this.labelView.setTag(null);
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);

		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void setState(MagicItemState state) {
		this.state = state;
		synchronized(this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BindingKeys.itemViewState);
		super.requestRebind();
	}

	@Override
	public void executeBindings() {
		// Copying and zeroing the flags in one locked step means a setState arriving during a pass
		// leaves its bit for the next pass instead of being lost.
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// localize variables for thread safety
		MagicItemState state = this.state;
		int stateBackgroundColorRootContext = 0;
		Drawable stateBorderDrawableRootContext = null;
		java.lang.String stateMagicItem = null;
		int stateTextColorRootContext = 0;

		if ((dirtyFlags & 0x3L) != 0) {

				if (state != null) {
					// read state.getBorderDrawable(getRoot().getContext())
					stateBorderDrawableRootContext = state.getBorderDrawable(getRoot().getContext());
					// read state.magicItem
					stateMagicItem = state.getMagicItem();
					// read state.getBackgroundColor(getRoot().getContext())
					stateBackgroundColorRootContext = state.getBackgroundColor(getRoot().getContext());
					// read state.getTextColor(getRoot().getContext())
					stateTextColorRootContext = state.getTextColor(getRoot().getContext());
				}
		}
		if ((dirtyFlags & 0x3L) != 0) {
			ViewBindingAdapter.setBackground(this.frameContainer, stateBorderDrawableRootContext);
			// The file loader receives null when no state is set, because stateMagicItem keeps its
			// default.
			ImageLoaderKt.loadFileImage(this.iconView, stateMagicItem);
			ViewBindingAdapter.setBackground(this.labelView, Converters.convertColorToDrawable(stateBackgroundColorRootContext));
			this.labelView.setTextColor(stateTextColorRootContext);
		}
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		if (BindingKeys.itemViewState == variableId) {
			setState((MagicItemState) variable);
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

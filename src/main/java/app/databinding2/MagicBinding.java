/*
 * Binds a MagicFragmentViewState to a screen layout, but only two views react to state: the banner
 * container and the seek bar take their visibility from it. The remaining views are looked up once
 * and are only exposed as fields. setState sets dirty bit 0x1 and requests a rebind, and
 * invalidateAll sets bit 0x2. executeBindings swaps the flags out under the lock and, when either
 * bit is set, writes both visibilities.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.magiclib.ui.magic.MagicFragmentViewState;
import com.elvalia.magiclib.ui.magic.MagicView;
import com.elvalia.magiclib.util.toggleswitch.ToggleSwitch;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;
import com.telriro.ads.banner.PhShimmerBannerAdView;

import magiclib.BindingKeys;
import com.elvalia.magiclib.R;

public class MagicBinding extends AbstractMagicBinding {

	public static final ViewDataBinding.IncludedLayouts sIncludes = null;

	/**
	 * Nine views are found by id into slots 3 to 11 of the twelve-slot lookup array; slots 0 to 2,
	 * the root, banner container and seek bar, come from tags, and the constructor clears those
	 * tags.
	 */
	public static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		sViewsWithIds.put(R.id.cardBannerAd, 3);
		sViewsWithIds.put(R.id.bannerAd, 4);
		sViewsWithIds.put(R.id.magicView, 5);
		sViewsWithIds.put(R.id.toggle_switch_mode, 6);
		sViewsWithIds.put(R.id.rewardedAndPlusView, 7);
		sViewsWithIds.put(R.id.cancelApplyHolder, 8);
		sViewsWithIds.put(R.id.imageViewCancel, 9);
		sViewsWithIds.put(R.id.imageViewApply, 10);
		sViewsWithIds.put(R.id.recyclerViewMagics, 11);
	}

	public long mDirtyFlags = -1L;

	public final RelativeLayout rootLayout;

	public final FrameLayout bannerContainer;

	public MagicBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
	}

	public MagicBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The argument order follows AbstractMagicBinding's parameters, so slot 10 becomes
		// applyImage and slot 9 cancelImage, the reverse of their slot order.
		super(bindingComponent, root, 0
				, (PhShimmerBannerAdView) bindings[4]
				, (RelativeLayout) bindings[8]
				, (FrameLayout) bindings[3]
				, (AppCompatImageView) bindings[10]
				, (AppCompatImageView) bindings[9]
				, (MagicView) bindings[5]
				, (RecyclerView) bindings[11]
				, (RewardedAndPlusView) bindings[7]
				, (AppCompatSeekBar) bindings[2]
				, (ToggleSwitch) bindings[6]
		);
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.bannerContainer = (FrameLayout) bindings[1];
		this.bannerContainer.setTag(null);
		this.seekBar.setTag(null);

		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void setState(MagicFragmentViewState state) {
		this.state = state;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		// Announces the change under viewState, the same id that setVariable accepts.
		notifyPropertyChanged(BindingKeys.viewState);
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
		MagicFragmentViewState state = this.state;
		int stateSelectedMagicItemVisibility = 0;
		int stateSelectedItemVisibility = 0;

		if ((dirtyFlags & 0x3L) != 0) {

			if (state != null) {
				// read state.selectedMagicItemVisibility
				stateSelectedMagicItemVisibility = state.getSelectedMagicItemVisibility();
				// read state.selectedItemVisibility
				stateSelectedItemVisibility = state.getSelectedItemVisibility();
			}
		}
		// With a null state both visibilities stay 0, which is View.VISIBLE, so the banner
		// container and seek bar are shown on the first pass before any state is set.
		if ((dirtyFlags & 0x3L) != 0) {
			this.bannerContainer.setVisibility(stateSelectedMagicItemVisibility);
			this.seekBar.setVisibility(stateSelectedItemVisibility);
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
		// Only viewState is accepted; any other id returns false and leaves the state untouched.
		if (BindingKeys.viewState == variableId) {
			setState((MagicFragmentViewState) variable);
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

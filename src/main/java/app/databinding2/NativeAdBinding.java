/*
 * Binds an ImageDownloadDialogViewState onto a layout whose views are named for an ad. The state's
 * close, progress and error visibilities go to the title view, progress bar and icon, and its
 * status text and title go to the body and call-to-action text views. setState and invalidateAll
 * set separate dirty bits. executeBindings uses them to decide what to redo: it rewrites the state
 * values on either bit, but the progress bar colour only on the invalidation bit.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telriro.ads.banner.PhShimmerBannerAdView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import imagedownload.ImageDownloadDialogViewState;
import magiclib.BindingKeys;
import com.elvalia.magiclib.R;
import progress.ProgressBindingAdapters;

public class NativeAdBinding extends AbstractNativeAdBinding {

	public static final ViewDataBinding.IncludedLayouts sIncludes = null;

	public static final SparseIntArray sViewsWithIds = new SparseIntArray();

	static {
		// The one view found by id, native_ad_container, lands in slot 6, which the constructor
		// passes on as bannerAdView; the LinearLayout field nativeAdContainer comes from slot 0
		// instead.
		sViewsWithIds.put(R.id.native_ad_container, 6);
	}

	public long mDirtyFlags = -1L;

	public final LinearLayout nativeAdContainer;

	public NativeAdBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}

	public NativeAdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (AppCompatTextView) bindings[5]
				, (ProgressBar) bindings[1]
				, (TextView) bindings[4]
				, (AppCompatImageView) bindings[2]
				, (PhShimmerBannerAdView) bindings[6]
				, (TextView) bindings[3]
		);
		// Slots 0 to 5 are found by tag, so each has its binding tag cleared; bannerAdView in slot
		// 6 keeps its tag.
		this.titleView.setTag(null);
		this.progressBar.setTag(null);
		this.bodyView.setTag(null);
		this.iconView.setTag(null);
		this.nativeAdContainer = (LinearLayout) bindings[0];
		this.nativeAdContainer.setTag(null);
		this.ctaView.setTag(null);

		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void setState(ImageDownloadDialogViewState state) {
		this.state = state;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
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
		int stateProgressVisibility = 0;
		int stateErrorVisibility = 0;
		int stateCloseVisibility = 0;
		java.lang.String stateTitleRootContext = null;
		java.lang.String stateStatusTextRootContext = null;
		ImageDownloadDialogViewState state = this.state;

		if ((dirtyFlags & 0x3L) != 0) {

			if (state != null) {
				// read state.getStatusText(getRoot().getContext())
				stateStatusTextRootContext = state.getStatusText(getRoot().getContext());
				// read state.progressVisibility
				stateProgressVisibility = state.getProgressVisibility();
				// read state.errorVisibility
				stateErrorVisibility = state.getErrorVisibility();
				// read state.getTitle(getRoot().getContext())
				stateTitleRootContext = state.getTitle(getRoot().getContext());
				// read state.closeVisibility
				stateCloseVisibility = state.getCloseVisibility();
			}
		}
		if ((dirtyFlags & 0x3L) != 0) {
			// The title view's visibility follows closeVisibility, not any title value; the title
			// string goes to ctaView below.
			this.titleView.setVisibility(stateCloseVisibility);
			this.progressBar.setVisibility(stateProgressVisibility);
			TextViewBindingAdapter.setText(this.bodyView, stateStatusTextRootContext);
			this.iconView.setVisibility(stateErrorVisibility);
			TextViewBindingAdapter.setText(this.ctaView, stateTitleRootContext);
		}
		// Bit 0x2 is set only by invalidateAll and by the initial -1, so the white colour is
		// applied on the first pass and after a full invalidation. After setState alone the flags
		// are 0x1, 0x1 & 0x2 is 0, and the colour is not reapplied.
		if ((dirtyFlags & 0x2L) != 0) {
			ProgressBindingAdapters.setColor(this.progressBar, getColorFromResource(this.progressBar, R.color.magic_lib_color_white));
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
		if (BindingKeys.viewState == variableId) {
			setState((ImageDownloadDialogViewState) variable);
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

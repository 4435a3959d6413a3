/*
 * Declares the view handles for a layout with title, body, call-to-action, icon, progress bar and
 * banner ad views, together with an ImageDownloadDialogViewState slot that the subclass's setState
 * fills and rebinds from.
 */
package app.databinding2;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.telriro.ads.banner.PhShimmerBannerAdView;

import imagedownload.ImageDownloadDialogViewState;

public abstract class AbstractNativeAdBinding extends ViewDataBinding {

	public final PhShimmerBannerAdView bannerAdView;

	public final TextView bodyView;

	public final TextView ctaView;

	public final AppCompatImageView iconView;

	public final ProgressBar progressBar;

	public final AppCompatTextView titleView;

	public ImageDownloadDialogViewState state;

	/**
	 * The parameter order differs from the field declaration order, and each argument is matched
	 * to its field by name, so a subclass must pass views in this parameter order.
	 */
	public AbstractNativeAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
									  AppCompatTextView titleView, ProgressBar progressBar, TextView bodyView, AppCompatImageView iconView,
									  PhShimmerBannerAdView bannerAdView, TextView ctaView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.titleView = titleView;
		this.progressBar = progressBar;
		this.bodyView = bodyView;
		this.iconView = iconView;
		this.bannerAdView = bannerAdView;
		this.ctaView = ctaView;
	}

	public abstract void setState(ImageDownloadDialogViewState state);

}

/*
 * Declares the view handles and MagicFragmentViewState slot for a screen-level binding. A subclass
 * resolves each view and passes it up through the constructor, which only stores them as final
 * fields. Updating the views from state is left to the subclass's setState. No getter for the
 * state is declared, so callers read the public field.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.magiclib.ui.magic.MagicFragmentViewState;
import com.elvalia.magiclib.ui.magic.MagicView;
import com.elvalia.magiclib.util.toggleswitch.ToggleSwitch;
import com.elvalia.rewardedandplusuilib.ui.RewardedAndPlusView;
import com.telriro.ads.banner.PhShimmerBannerAdView;

public abstract class AbstractMagicBinding extends ViewDataBinding {

	public final PhShimmerBannerAdView bannerAdView;

	public final RelativeLayout cancelApplyHolder;

	public final FrameLayout cardBannerAd;

	public final AppCompatImageView applyImage;

	public final AppCompatImageView cancelImage;

	public final MagicView magicView;

	public final RecyclerView magicsRecycler;

	public final RewardedAndPlusView rewardedView;

	public final AppCompatSeekBar seekBar;

	public final ToggleSwitch modeToggle;

	/**
	 * Public and writable; subclasses assign it inside setState before scheduling a rebind.
	 */
	public MagicFragmentViewState state;

	/**
	 * _localFieldCount tells the base binding how many observable fields to track; MagicBinding
	 * passes 0.
	 */
	public AbstractMagicBinding(Object _bindingComponent, View _root, int _localFieldCount,
								   PhShimmerBannerAdView bannerAdView, RelativeLayout cancelApplyHolder, FrameLayout cardBannerAd,
								   AppCompatImageView applyImage, AppCompatImageView cancelImage, MagicView magicView, RecyclerView magicsRecycler,
								   RewardedAndPlusView rewardedView, AppCompatSeekBar seekBar, ToggleSwitch modeToggle) {
		super(_bindingComponent, _root, _localFieldCount);
		this.bannerAdView = bannerAdView;
		this.cancelApplyHolder = cancelApplyHolder;
		this.cardBannerAd = cardBannerAd;
		this.applyImage = applyImage;
		this.cancelImage = cancelImage;
		this.magicView = magicView;
		this.magicsRecycler = magicsRecycler;
		this.rewardedView = rewardedView;
		this.seekBar = seekBar;
		this.modeToggle = modeToggle;
	}

	public abstract void setState(MagicFragmentViewState state);

}

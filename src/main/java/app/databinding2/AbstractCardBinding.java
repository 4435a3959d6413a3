/*
 * Declares the view handles and state slot for a card layout binding: a subclass hands the four
 * views to the constructor, stores a MagicItemViewState through setState, and getState returns
 * what was last stored.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.elvalia.magiclib.ui.magic.MagicItemViewState;

public abstract class AbstractCardBinding extends ViewDataBinding {

	public final CardView cardView;

	public final FrameLayout frameContainer;

	public final AppCompatImageView iconView;

	public final TextView labelView;

	/**
	 * Written by the subclass's setState; stays null until then, and getState returns this same
	 * reference.
	 */
	public MagicItemViewState state;

	public AbstractCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
								  CardView cardView, FrameLayout frameContainer, AppCompatImageView iconView, TextView labelView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.cardView = cardView;
		this.frameContainer = frameContainer;
		this.iconView = iconView;
		this.labelView = labelView;
	}

	public abstract void setState(MagicItemViewState state);

	public MagicItemViewState getState() {
		return state;
	}
}

/*
 * Binds one OverlayItemViewState to a row with an icon, a content layout, a progress bar, a
 * preview image and a text label. setOption sets dirty bit 0x1 and invalidateAll sets 0x2.
 * executeBindings, run later by the framework, reads eight values from the state in one pass and
 * writes them to the views. The progress bar's white color is applied only when bit 0x2 is set, so
 * a full refresh writes it and a new option alone does not.
 */
package app.binding;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.imagefilterlib.BR;
import com.elvalia.imagefilterlib.R;

import app.overlay.OverlayItemViewState;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.imagebinding.ImageViewBindingsKt;
import progress.ProgressBindingAdapters;

public class OptionItemBindingImpl extends OptionItemBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  public static final SparseIntArray sViewsWithIds = null;
  public long dirtyFlags = -1L;
  // views
  public final LinearLayout rootLayout;
  public final RelativeLayout layoutContent;
  public final ProgressBar progressBar;
  public final AppCompatImageView imageViewIcon;
  public final AppCompatImageView imageViewPreview;
  public final TextView textViewLabel;

  public OptionItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills six slots, and the second constructor casts them in this order: root,
    // icon, content layout, progress bar, preview image, label.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  public OptionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.imageViewIcon = (AppCompatImageView) bindings[1];
    this.imageViewIcon.setTag(null);
    this.layoutContent = (RelativeLayout) bindings[2];
    this.layoutContent.setTag(null);
    this.progressBar = (ProgressBar) bindings[3];
    this.progressBar.setTag(null);
    this.imageViewPreview = (AppCompatImageView) bindings[4];
    this.imageViewPreview.setTag(null);
    this.textViewLabel = (TextView) bindings[5];
    this.textViewLabel.setTag(null);
    setRootTag(root);
    // Sets 0x2 so the first pass also applies the progress bar color.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setOption(OverlayItemViewState Option) {
    this.option = Option;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.itemViewState);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // Copy and clear under the lock, so a setOption after this point sets a new bit and requests
      // another pass.
      this.dirtyFlags = 0;
    }
    OverlayItemViewState option = this.option;
    int optionDownloadVisibility = 0;
    GradientDrawable optionBackgroundDrawableContext = null;
    Uri optionFilteredBitmapUri = null;
    int optionVisibility = 0;
    String optionFilterName = null;
    int optionSelectedVisibility = 0;
    int optionBackgroundColor = 0;
    int optionDefaultTextColor = 0;

    if ((dirtyFlags & 0x3L) != 0) {
        // With a null option, every visibility stays 0 (View.VISIBLE); the URI, background
        // drawable and label text stay null; and both colors stay 0, which is transparent ARGB.
        if (option != null) {
            optionDownloadVisibility = option.getDownloadVisibility(getRoot().getContext());
            optionBackgroundDrawableContext = option.createBackgroundDrawable(getRoot().getContext());
            // The loading visibility ends up in optionVisibility, which drives the progress bar.
            optionVisibility = option.getLoadingVisibility();
            optionFilterName = option.getFilterName();
            optionFilteredBitmapUri = option.getFilteredBitmapUri();
            optionSelectedVisibility = option.getSelectedVisibility();
            optionBackgroundColor = option.getFilterBackgroundColor();
            optionDefaultTextColor = option.getFilterForegroundColor();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      ImageViewBindingsKt.loadImage(this.imageViewIcon, optionFilteredBitmapUri);
      ViewBindingAdapter.setBackground(this.layoutContent, optionBackgroundDrawableContext);
      this.layoutContent.setVisibility(optionSelectedVisibility);
      this.progressBar.setVisibility(optionVisibility);
      // The preview image's visibility comes from getDownloadVisibility.
      this.imageViewPreview.setVisibility(optionDownloadVisibility);
      // The label's background is a color drawable made from getFilterBackgroundColor, and its
      // text color comes from getFilterForegroundColor.
      ViewBindingAdapter.setBackground(this.textViewLabel, Converters.convertColorToDrawable(optionBackgroundColor));
      TextViewBindingAdapter.setText(this.textViewLabel, optionFilterName);
      this.textViewLabel.setTextColor(optionDefaultTextColor);
    }
    // Example: after only setOption the flags are 0x1, and 0x1 & 0x2 = 0, so this is skipped;
    // after invalidateAll the flags are 0x2 and the color is applied.
    if ((dirtyFlags & 0x2L) != 0) {
      ProgressBindingAdapters.setColor(this.progressBar, getColorFromResource(this.progressBar, R.color.white));
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // setOption is reached through BR.itemViewState; other ids return false, and a value of the
    // wrong type throws ClassCastException.
    if (com.elvalia.imagefilterlib.BR.itemViewState == variableId) {
      setOption((OverlayItemViewState) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

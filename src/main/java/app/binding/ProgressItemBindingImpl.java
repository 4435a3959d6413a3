/*
 * Binds one GlitchFilterItemViewState to a row with an icon, a content layout, a progress bar, a
 * preview image and a text label. setProgress sets dirty bit 0x1 and invalidateAll sets 0x2.
 * executeBindings, which the framework runs later, reads eight values from the state at once and
 * writes them to the six-view row. Only bit 0x2 also reapplies the progress bar's white color, so
 * that happens on the first pass and after invalidateAll, but not after setProgress alone.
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

import app.glitch.GlitchFilterItemViewState;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.imagebinding.ImageViewBindingsKt;
import progress.ProgressBindingAdapters;

public class ProgressItemBindingImpl extends ProgressItemBinding  {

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

  public ProgressItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // With no id map, all six views come from their binding tags, in slots 0 to 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  public ProgressItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
  public void setProgress(GlitchFilterItemViewState Progress) {
    this.progress = Progress;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    // Notifies BR.itemViewState, the same id that setVariable accepts for this setter.
    notifyPropertyChanged(BR.itemViewState);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      // Copy and clear under the lock, so a setProgress after this point sets a fresh bit and
      // requests another pass instead of being lost.
      this.dirtyFlags = 0;
    }
    GlitchFilterItemViewState progress = this.progress;
    int progressLockVisibility = 0;
    GradientDrawable progressBackgroundDrawableContext = null;
    Uri progressFilteredBitmapUri = null;
    int progressVisibility = 0;
    String progressFilterName = null;
    int progressSelectedVisibility = 0;
    int progressBackgroundColor = 0;
    int progressDefaultTextColor = 0;

    if ((dirtyFlags & 0x3L) != 0) {
        // With a null state, every visibility stays 0 (View.VISIBLE); the URI, drawable and label
        // text stay null; and both colors stay 0, which is transparent ARGB.
        if (progress != null) {
            progressLockVisibility = progress.getLockVisibility(getRoot().getContext());
            progressBackgroundDrawableContext = progress.createBackgroundDrawable(getRoot().getContext());
            // The loading visibility drives the progress bar, and the lock visibility above drives
            // imageViewPreview.
            progressVisibility = progress.getLoadingVisibility();
            progressFilterName = progress.getFilterName();
            progressFilteredBitmapUri = progress.getFilteredBitmapUri();
            progressSelectedVisibility = progress.getSelectedVisibility();
            progressBackgroundColor = progress.getBackgroundColor();
            progressDefaultTextColor = progress.getForegroundColor();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      ImageViewBindingsKt.loadImage(this.imageViewIcon, progressFilteredBitmapUri);
      // The content layout gets its background from createBackgroundDrawable and its visibility
      // from getSelectedVisibility.
      ViewBindingAdapter.setBackground(this.layoutContent, progressBackgroundDrawableContext);
      this.layoutContent.setVisibility(progressSelectedVisibility);
      this.progressBar.setVisibility(progressVisibility);
      this.imageViewPreview.setVisibility(progressLockVisibility);
      // Label background and text colors come from getBackgroundColor and getForegroundColor; a
      // color of 0 gives a transparent drawable and transparent text.
      ViewBindingAdapter.setBackground(this.textViewLabel, Converters.convertColorToDrawable(progressBackgroundColor));
      TextViewBindingAdapter.setText(this.textViewLabel, progressFilterName);
      this.textViewLabel.setTextColor(progressDefaultTextColor);
    }
    // Example: after only setProgress the flags are 0x1, and 0x1 & 0x2 = 0, so this is skipped;
    // after invalidateAll the flags are 0x2 and the white color is applied.
    if ((dirtyFlags & 0x2L) != 0) {
      ProgressBindingAdapters.setColor(this.progressBar, getColorFromResource(this.progressBar, R.color.white));
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // setProgress is reached through BR.itemViewState; other ids return false, and a value of the
    // wrong type throws ClassCastException.
    if (com.elvalia.imagefilterlib.BR.itemViewState == variableId) {
      setProgress((GlitchFilterItemViewState) variable);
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

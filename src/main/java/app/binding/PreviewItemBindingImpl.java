/*
 * Binds one FilterItemState to a row with an icon, a content layout, a progress bar, a preview
 * image and a text label. setPreview sets dirty bit 0x1 and invalidateAll sets 0x2.
 * executeBindings, run later by the framework, reads eight values from the state and writes them
 * to the views in one pass. The base class holds the icon, so its slot is passed up the
 * constructor chain before the other views are cast.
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

import filter.list.FilterItemState;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.imagebinding.ImageViewBindingsKt;
import progress.ProgressBindingAdapters;

public class PreviewItemBindingImpl extends PreviewItemBinding  {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  public static final SparseIntArray sViewsWithIds = null;
  public long dirtyFlags = -1L;
  // views
  public final LinearLayout rootLayout;
  public final RelativeLayout layoutContent;
  public final ProgressBar progressBar;
  public final AppCompatImageView imageViewPreview;
  public final TextView textViewLabel;

  public PreviewItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  public PreviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatImageView) bindings[1]
        );
    // The base constructor has already set the icon field from slot 1, so only its tag is cleared
    // here.
    this.imageViewIcon.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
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
      // 0x2 is the full-refresh bit, and only this bit triggers the progress bar color at the end
      // of executeBindings.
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
  public void setPreview(FilterItemState Preview) {
    this.preview = Preview;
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
      // Copying and clearing under the lock means a setPreview after this point schedules a fresh
      // pass instead of being absorbed into this one.
      this.dirtyFlags = 0;
    }
    FilterItemState preview = this.preview;
    int previewLockVisibility = 0;
    GradientDrawable previewSelectedDrawableContext = null;
    Uri previewFilteredBitmapUri = null;
    int previewVisibility = 0;
    String previewFilterName = null;
    int previewSelectedVisibility = 0;
    int previewBackgroundColor = 0;
    int previewDefaultTextColor = 0;

    if ((dirtyFlags & 0x3L) != 0) {
        // With a null preview, every visibility stays 0 (View.VISIBLE); the URI, drawable and
        // label text stay null; and both colors stay 0, which is transparent ARGB.
        if (preview != null) {
            previewLockVisibility = preview.getLockVisibility(getRoot().getContext());
            // The selected drawable becomes the content layout's background, and that layout's
            // visibility comes from getSelectedVisibility.
            previewSelectedDrawableContext = preview.createSelectedDrawable(getRoot().getContext());
            previewVisibility = preview.getLoadingVisibility();
            previewFilterName = preview.getFilterName();
            previewFilteredBitmapUri = preview.getFilteredBitmapUri();
            previewSelectedVisibility = preview.getSelectedVisibility();
            previewBackgroundColor = preview.getBackgroundColor();
            previewDefaultTextColor = preview.getForegroundColor();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      ImageViewBindingsKt.loadImage(this.imageViewIcon, previewFilteredBitmapUri);
      ViewBindingAdapter.setBackground(this.layoutContent, previewSelectedDrawableContext);
      this.layoutContent.setVisibility(previewSelectedVisibility);
      this.progressBar.setVisibility(previewVisibility);
      // The preview image's visibility follows getLockVisibility.
      this.imageViewPreview.setVisibility(previewLockVisibility);
      // Label background and text colors come from getBackgroundColor and getForegroundColor; a
      // color of 0 gives a transparent drawable and transparent text.
      ViewBindingAdapter.setBackground(this.textViewLabel, Converters.convertColorToDrawable(previewBackgroundColor));
      TextViewBindingAdapter.setText(this.textViewLabel, previewFilterName);
      this.textViewLabel.setTextColor(previewDefaultTextColor);
    }
    // Example: after only setPreview the flags are 0x1, and 0x1 & 0x2 = 0, so this is skipped;
    // after invalidateAll the flags are 0x2 and the white color is applied.
    if ((dirtyFlags & 0x2L) != 0) {
      ProgressBindingAdapters.setColor(this.progressBar, getColorFromResource(this.progressBar, R.color.white));
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // setPreview is reached through BR.itemViewState; other ids return false, and a value of the
    // wrong type throws ClassCastException.
    if (com.elvalia.imagefilterlib.BR.itemViewState == variableId) {
      setPreview((FilterItemState) variable);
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

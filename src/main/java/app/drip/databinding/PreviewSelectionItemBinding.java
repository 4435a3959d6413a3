/*
 * Declares the border view, the preview image and the ImageBackgroundItemViewState in mSelection
 * for a preview selection item. Both views are fixed in the constructor after the base binding is
 * built. setSelection is abstract so subclasses can store and apply the state, and getSelection
 * returns mSelection, which stays null until set.
 */
package app.drip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundItemViewState;

public abstract class PreviewSelectionItemBinding extends ViewDataBinding {

  public ImageBackgroundItemViewState mSelection;

  @NonNull
  public final View borderView;

  @NonNull
  public final ShapeableImageView previewImage;

  public PreviewSelectionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View borderView, ShapeableImageView previewImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.borderView = borderView;
    this.previewImage = previewImage;
  }

  public abstract void setSelection(@Nullable ImageBackgroundItemViewState selection);

  @Nullable
  public ImageBackgroundItemViewState getSelection() {
    return mSelection;
  }
}

/*
 * Holds a selection item's border view and preview image, fixed once by the constructor, together
 * with the ImageBackgroundItemViewState kept in mSelection. Subclasses implement setSelection to
 * store and apply the state. getSelection only reads the field and gives null until a selection is
 * set.
 */
package app.drip.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.elvalia.imagedriplib.view.background.selection.ImageBackgroundItemViewState;

public abstract class SelectionItemBinding extends ViewDataBinding {

  public ImageBackgroundItemViewState mSelection;

  @NonNull
  public final View borderView;

  @NonNull
  public final ShapeableImageView previewImage;

  public SelectionItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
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

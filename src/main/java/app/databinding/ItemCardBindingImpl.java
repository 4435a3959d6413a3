/*
 * Fills a card from an ImagePortraitItemViewState. mapBindings walks the tree into eight slots:
 * slots 0 to 5 come from binding tags, and 6 and 7 come from the ids in sViewsWithIds.
 * setCardModel and invalidateAll mark mDirtyFlags and request a rebind. executeBindings then
 * copies six values from the model and applies them to the overlay, the image, the button row and
 * the progress text. Bit 0x1 stands for a new model and 0x2 for a full refresh, and either one
 * runs the full update.
 */
package app.databinding;

import com.elvalia.portraitlib.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalia.portraitlib.BR;
import ui.portrait.list.ImagePortraitItemViewState;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class ItemCardBindingImpl extends ItemCardBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Views without a binding tag are located by id: containerItem lands in slot 6 and
    // imageViewPreview in slot 7. The constructor passes these as contentFrame and imageView.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.containerItem, 6);
    sViewsWithIds.put(R.id.imageViewPreview, 7);
  }
  // views
  @NonNull
  public final AppCompatImageView mboundView1;
  @NonNull
  public final RelativeLayout mboundView2;
  @NonNull
  public final ProgressBar mboundView3;
  @NonNull
  public final AppCompatTextView mboundView4;

  public long mDirtyFlags = -1L;

  public ItemCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  public ItemCardBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(androidx.cardview.widget.CardView) bindings[0]
        ,(android.widget.FrameLayout) bindings[6]
        ,(android.widget.FrameLayout) bindings[5]
        ,(androidx.appcompat.widget.AppCompatImageView) bindings[7]
        );
    // Only views found by tag get their tag cleared; the two found by id keep theirs.
    this.cardView.setTag(null);
    this.overlayFrame.setTag(null);
    this.mboundView1 = (AppCompatImageView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (RelativeLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (ProgressBar) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (AppCompatTextView) bindings[4];
    this.mboundView4.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 2;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setCardModel(@Nullable ImagePortraitItemViewState CardModel) {
    this.mCardModel = CardModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    int cardModelOverlayVisibility = 0;
    int cardModelImageResource = 0;
    int cardModelButtonVisibility = 0;
    int cardModelLoadingVisibility = 0;
    int cardModelItemWidth = 0;
    java.lang.String cardModelProgressText = null;

    // Taking and zeroing the flags under the lock means a setter that races with the bind sets a
    // new bit instead of having it wiped.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    ImagePortraitItemViewState cardModel = mCardModel;
    if ((dirtyFlags & 0x3L) != 0) {
        // A null model leaves every int at 0, which equals View.VISIBLE, so the overlay, the image
        // and the button row all show. The width is 0 and there is no progress text.
        if (cardModel != null) {
            // read cardModel.overlayVisibility
            cardModelOverlayVisibility = cardModel.getOverlayVisibility();
            // read cardModel.imageResource
            cardModelImageResource = cardModel.getImageResource();
            // read cardModel.buttonVisibility
            cardModelButtonVisibility = cardModel.getButtonVisibility();
            // read cardModel.loadingVisibility
            cardModelLoadingVisibility = cardModel.getLoadingVisibility();
            // read cardModel.itemWidth
            cardModelItemWidth = cardModel.getItemWidth();
            // read cardModel.progressText
            cardModelProgressText = cardModel.getProgressText();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.overlayFrame.setVisibility(cardModelOverlayVisibility);
        this.mboundView1.setVisibility(cardModelLoadingVisibility);
        this.mboundView1.setImageResource(cardModelImageResource);
        // The width is written into the existing LayoutParams in place, so it takes effect at the
        // view's next layout pass.
        this.mboundView1.getLayoutParams().width = cardModelItemWidth;
        this.mboundView2.setVisibility(cardModelButtonVisibility);
        TextViewBindingAdapter.setText(this.mboundView4, cardModelProgressText);
    }
  }

  /**
   * No variable can be set by id; callers must use setCardModel.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  /**
   * Nothing observes the model, so later changes inside it need another setCardModel or
   * invalidateAll call to reach the views.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}

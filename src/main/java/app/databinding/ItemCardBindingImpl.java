package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.f_2;
import androidx.databinding.h_2;

import com.elvalia.portraitlib.BR;
import com.elvalia.portraitlib.ViewIds;
import ui.portrait.list.ImagePortraitItemViewState;

import adapters.ImageBindingAdapters;
import adapters.ProgressBindingAdapters;
import bindings.TextBindingAdapters;

public class ItemCardBindingImpl extends ItemCardBinding {

  @Nullable
  public static final h_2.i_2 sIncludes = null;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.containerItem, 6);
    sViewsWithIds.put(ViewIds.imageViewPreview, 7);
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

  public ItemCardBindingImpl(@Nullable f_2 bindingComponent, @NonNull View root) {
    // Eight slots. Slots 6 and 7 come from the id map; 0 to 5 are the other views read below.
    this(bindingComponent, root, h_2.y(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  public ItemCardBindingImpl(f_2 bindingComponent, View root,
      Object[] bindings) {
    // contentFrame (slot 6) and imageView (slot 7) are found by id. overlayFrame is slot 5, and
    // only it and cardView have their tags cleared here.
    super(bindingComponent, root, 0
        ,(androidx.cardview.widget.CardView) bindings[0]
        ,(android.widget.FrameLayout) bindings[6]
        ,(android.widget.FrameLayout) bindings[5]
        ,(androidx.appcompat.widget.AppCompatImageView) bindings[7]
        );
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
    G(root);
    u();
  }

  @Override
  public void u() {
    synchronized(this) {
        // 2 is the full-refresh bit. setCardModel raises 0x1, and the masks in h() are 0x3, so
        // either one rewrites every bound view.
        mDirtyFlags = 2;
    }
    B();
  }

  @Override
  public boolean s() {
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
    // The id passed is BR.item, the same id PreviewItemBindingImpl passes. No separate cardModel
    // id is used.
    a(BR.item);
    super.B();
  }

  @Override
  public void h() {
    long dirtyFlags = 0;
    // A null model leaves every int at 0 and the text null. All three visibilities then become
    // View.VISIBLE, and the image resource and width are written as 0.
    int cardModelOverlayVisibility = 0;
    int cardModelImageResource = 0;
    int cardModelButtonVisibility = 0;
    int cardModelLoadingVisibility = 0;
    int cardModelItemWidth = 0;
    java.lang.String cardModelProgressText = null;

    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    ImagePortraitItemViewState cardModel = mCardModel;
    if ((dirtyFlags & 0x3L) != 0) {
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
        // mboundView1 takes its visibility from loadingVisibility but its image from imageResource
        // and its width from itemWidth.
        this.mboundView1.setVisibility(cardModelLoadingVisibility);
        ImageBindingAdapters.setImageResource(this.mboundView1, cardModelImageResource);
        ImageBindingAdapters.setImageWidth(this.mboundView1, cardModelItemWidth);
        this.mboundView2.setVisibility(cardModelButtonVisibility);
        ProgressBindingAdapters.setProgressTint(this.mboundView3, cardModelImageResource);
        TextBindingAdapters.setText(this.mboundView4, cardModelProgressText);
    }
  }
}

/*
 * Binds one ImageFxItemViewState to a preview card, driving six views: frameContainer, the loaded
 * image, the progress layout, bar and text, and proImageView. setItem, or setVariable with the
 * item id, stores the state and sets bit 0x1; invalidateAll sets 0x2. executeBindings takes and
 * clears the bits under the lock and reads all six values from the state in one block. It writes
 * them to the views only if bit 0x1 or 0x2 was set, so every view is refreshed together rather
 * than per property.
 */
package brireria;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.elvalia.imagefxlib.ViewIds;
import fx.item.ImageFxItemViewState;

public class FxPreviewItemBindingImpl extends FxPreviewItemBinding {

  public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Three of the four base views are found by id, in slots 7 to 9. The rest, including
   * frameContainer, come from the layout without an entry here.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.cardViewRoot, 7);
    sViewsWithIds.put(ViewIds.containerItem, 8);
    sViewsWithIds.put(ViewIds.imageViewPreview, 9);
  }

  public final RelativeLayout rootLayout;

  public final AppCompatImageView loadedImageView;

  public final RelativeLayout progressLayout;

  public final ProgressBar progressBar;

  public final AppCompatTextView progressTextView;

  public final AppCompatImageView proImageView;

  /**
   * -1 marks all bits dirty until invalidateAll() narrows it to 0x2 in the constructor.
   */
  public long dirtyFlags = -1L;

  public FxPreviewItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 10 slots: root 0, loadedImageView 1, progressLayout 2, progressBar 3, progressTextView 4,
    // frameContainer 5, proImageView 6, then the mapped ids 7 to 9.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  public FxPreviewItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CardView) bindings[7]
        , (FrameLayout) bindings[8]
        , (FrameLayout) bindings[5]
        , (AppCompatImageView) bindings[9]
        );
    this.frameContainer.setTag(null);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.loadedImageView = (AppCompatImageView) bindings[1];
    this.loadedImageView.setTag(null);
    this.progressLayout = (RelativeLayout) bindings[2];
    this.progressLayout.setTag(null);
    this.progressBar = (ProgressBar) bindings[3];
    this.progressBar.setTag(null);
    this.progressTextView = (AppCompatTextView) bindings[4];
    this.progressTextView.setTag(null);
    this.proImageView = (AppCompatImageView) bindings[6];
    this.proImageView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setItem(@Nullable ImageFxItemViewState item) {
    this.item = item;
    synchronized(this) {
        // 0x1 marks a new item. executeBindings() tests against 0x3, so either this bit or the initial 0x2
        // reruns every view update.
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(com.elvalia.imagefxlib.BR.item);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    if (com.elvalia.imagefxlib.BR.item == variableId) {
      setItem((ImageFxItemViewState) variable);
    }
    else {
      // Any other id returns false and leaves item unchanged.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // These defaults apply when item is null: null text and 0 for every int. All views then end up
    // VISIBLE, the bar at 0 and the text view empty.
    java.lang.String progressText = null;
    int proVisibility = 0;
    int loadedVisibility = 0;
    int selectedVisibility = 0;
    ImageFxItemViewState item = this.item;
    int configurationCount = 0;
    int progressVisibility = 0;

    if ((dirtyFlags & 0x3L) != 0) {


        if (item != null) {
            // read item.proVisibility
            proVisibility = item.getProVisibility(getRoot().getContext());
            // read item.progressText
            progressText = item.getProgressText();
            // read item.loadedVisibility
            loadedVisibility = item.getLoadedVisibility();
            // read item.progressVisibility
            progressVisibility = item.getProgressVisibility();
            // read item.configurationCount
            configurationCount = item.getConfigurationCount();
            // read item.selectedVisibility
            selectedVisibility = item.getSelectedVisibility();
        }
    }
    // Gated by the same 0x3 mask, so with flags 0x1 or 0x2, or 0x3 when an item is set before the
    // first pass, all six views are rewritten at once.
    if ((dirtyFlags & 0x3L) != 0) {

        this.frameContainer.setVisibility(selectedVisibility);
        this.loadedImageView.setVisibility(loadedVisibility);
        this.progressLayout.setVisibility(progressVisibility);
        // The download percent.
        this.progressBar.setProgress(configurationCount);
        // Goes through TextViewBindingAdapter rather than calling setText directly, which lets the
        // adapter skip the call when the text has not changed.
        TextViewBindingAdapter.setText(this.progressTextView, progressText);
        this.proImageView.setVisibility(proVisibility);
    }
  }

  /**
   * True while any flag bit is set, that is, until executeBindings() has run after the last change.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Replaces the -1 from construction with the initial bit only, so the first executeBindings() binds all views.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

}

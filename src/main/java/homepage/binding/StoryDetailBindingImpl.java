/*
 * Binds a FilterGroupViewState to the story detail layout and writes its title into the one text
 * view that carries a binding expression. The constructor maps the layout's views into an 8-slot
 * array, keeps the id-mapped ones as fields, and calls invalidateAll so that the first pass writes
 * the text. setDetail or setVariable stores the new value, sets a dirty bit and requests a rebind.
 * executeBindings takes the dirty bits under a lock and updates the text when any bit is set.
 * Access to dirtyFlags is synchronized on the instance.
 */
package homepage.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.elvalia.homepagelib.BindingVariables;
import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.stories.detail.FilterGroupViewState;
import com.elvalia.homepagelib.stories.detail.StoryIndicatorLayout;

public class StoryDetailBindingImpl extends StoryDetailBinding {

  public static final ViewDataBinding.IncludedLayouts includedLayouts = null;

  /**
   * Maps view ids to slots in the array that mapBindings fills. Slots 0 and 1 are not listed here
   * because the layout's binding tags fill them: slot 0 is the root layout and slot 1 is textView.
   */
  public static final SparseIntArray viewIdsByIndex = new SparseIntArray();

  static {
    viewIdsByIndex.put(Ids.imageViewStory, 2);
    viewIdsByIndex.put(Ids.layoutAvatar, 3);
    viewIdsByIndex.put(Ids.imageViewAvatar, 4);
    viewIdsByIndex.put(Ids.layoutStoryProgress, 5);
    viewIdsByIndex.put(Ids.layoutClickToTry, 6);
    viewIdsByIndex.put(Ids.storyTryNow, 7);
  }

  public final AppCompatTextView textView;

  // Bit 1 marks a changed detail, bit 2 a full rebind.
  public long dirtyFlags = -1L;

  public StoryDetailBindingImpl(final DataBindingComponent bindingComponent,
      final View root) {
    // 8 is the size of the bindings array, covering slots 0 through 7.
    this(bindingComponent, root,
        mapBindings(bindingComponent, root, 8, includedLayouts, viewIdsByIndex));
  }

  public StoryDetailBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    // The indices must match viewIdsByIndex; for example, slot 4 holds the avatar image
    // (Ids.imageViewAvatar) and slot 2 the story image.
    super(bindingComponent, root, 0, (AppCompatImageView) bindings[4], (AppCompatImageView) bindings[2],
        (RelativeLayout) bindings[3], (LinearLayout) bindings[6], (RelativeLayout) bindings[0],
        (StoryIndicatorLayout) bindings[5], (AppCompatTextView) bindings[7]);
    // These views carried binding tags from the layout; the tags are cleared once the views have
    // been mapped.
    rootLayout.setTag(null);
    textView = (AppCompatTextView) bindings[1];
    textView.setTag(null);
    setRootTag(root);
    // Marks everything dirty so that the first executeBindings sets the title, even though
    // setDetail has not been called yet.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // This assigns the value instead of OR-ing it, so any pending detail bit is replaced. That
      // is harmless, because bit 2 alone still passes the mask in executeBindings.
      dirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public void setDetail(final FilterGroupViewState detail) {
    this.mDetail = detail;
    synchronized (this) {
      // Setting the bit under the lock keeps a concurrent executeBindings from dropping the
      // change: either it sees the bit now, or the bit stays set for the next pass.
      dirtyFlags |= 1L;
    }
    notifyPropertyChanged(BindingVariables.detail);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only the detail variable is recognised; any other id returns false so the caller knows the
    // variable was not set.
    if (BindingVariables.detail == variableId) {
      setDetail((FilterGroupViewState) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so changes made inside a detail object never trigger a
    // rebind; only a new setDetail call does.
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared in one locked step, so a setDetail that arrives during this
    // pass schedules another rebind instead of being lost.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final FilterGroupViewState detail = this.mDetail;

    // Mask 3 covers both bits. After construction, 2 & 3 = 2, so the text is written; after
    // setDetail, 1 & 3 = 1, so the same happens. With a null detail the text is set to null.
    final long dirtyFlagsOrDetail = dirtyFlags & 3L;
    if (dirtyFlagsOrDetail != 0) {
      TextViewBindingAdapter.setText(textView, detail != null ? detail.getTitle() : null);
    }
  }
}

package homepage.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.elvalia.homepagelib.BR;
import com.elvalia.homepagelib.Ids;
import com.elvalia.homepagelib.stories.detail.FilterGroupViewState;
import com.elvalia.homepagelib.stories.detail.StoryIndicatorLayout;

import bindingadapters.TextBindingAdapter;

public class StoryDetailBindingImpl extends StoryDetailBinding {

  public static final i_2 includedLayouts = null;

  /**
   * Maps a view id to its slot in the bindings array. Slots 0 and 1, the root layout and the title
   * text, are not listed here.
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

  public StoryDetailBindingImpl(final androidx.databinding.f_2 bindingComponent,
      final View root) {
    // 8 is the slot count; the constructor below reads indexes 0 to 7.
    this(bindingComponent, root,
        androidx.databinding.h_2.y(bindingComponent, root, 8, includedLayouts, viewIdsByIndex));
  }

  public StoryDetailBindingImpl(final androidx.databinding.f_2 bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0, (AppCompatImageView) bindings[4], (AppCompatImageView) bindings[2],
        (RelativeLayout) bindings[3], (LinearLayout) bindings[6], (RelativeLayout) bindings[0],
        (StoryIndicatorLayout) bindings[5], (AppCompatTextView) bindings[7]);
    // Tags on the two unlisted views are cleared after they are taken from the array.
    rootLayout.setTag(null);
    textView = (AppCompatTextView) bindings[1];
    textView.setTag(null);
    G(root);
    u();
  }

  @Override
  public void u() {
    synchronized (this) {
      // Setting 2 makes the next pass rewrite the title whether or not detail changed.
      dirtyFlags = 2L;
    }
    B();
  }

  @Override
  public boolean s() {
    synchronized (this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public void setDetail(final FilterGroupViewState detail) {
    this.detail = detail;
    // The field is written before the flag is set under the lock, so a pass that sees the flag
    // also sees this value.
    synchronized (this) {
      dirtyFlags |= 1L;
    }
    a(BR.detail);
    super.B();
  }

  @Override
  public void h() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Flags are read and cleared together under the lock, so a change made after this point
      // stays set for the next pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final FilterGroupViewState detail = this.detail;

    // Mask 3 covers both bits, so either one triggers the text update.
    final long dirtyFlagsOrDetail = dirtyFlags & 3L;
    if (dirtyFlagsOrDetail != 0) {
      // A null detail passes null text.
      TextBindingAdapter.setText(textView, detail != null ? detail.getTitle() : null);
    }
  }
}

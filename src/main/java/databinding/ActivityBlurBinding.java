/*
 * Holds the auto blur screen's views and pushes three state objects into them through dirty flags.
 * Each setter stores its object, sets its own bit (state 0x1, premium 0x2, loading state 0x4) and
 * asks for a rebind. executeBindings then takes and clears the bits under the lock and updates
 * only the views whose bit was set. The flags start at zero, so no view is touched until a setter
 * or invalidateAll runs.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalia.auto_blur_lib.ui.blur.controller.BlurImageView;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.gesture.OnBoardingView;
import com.elvalia.auto_blur_lib.ui.blur.controller.background.selection.ImageBackgroundSelectionView;
import com.elvalia.background_eraser.R;

import loading.LoadingViewState;
import viewstate.BitmapStateHolder;
import viewstate.PremiumHolder;

/**
 * Binding of activity_blur, the auto blur screen. The render state shows its progress, the
 * loading state blocks the picture, and the mixer's mode hides the pro views.
 */
public class ActivityBlurBinding extends ViewDataBinding {
    public final FrameLayout adContainer;
    public final View backButton;
    public final ImageBackgroundSelectionView backgroundSelection;
    public final BlurImageView blurImage;
    public final TextView confirmButton;
    public final LinearLayout controlsLayout;
    public final ProgressBar loadingView;
    public final OnBoardingView onBoardingView;
    public final TextView proBadge;
    public final TextView proButton;
    public final FrameLayout proLayout;
    public final ProgressBar renderProgress;
    public final TextView saveButton;
    public final SeekBar seekBar;
    public final LinearLayout toolbarLayout;

    @Nullable
    private BitmapStateHolder mState;
    @Nullable
    private PremiumHolder mPremium;
    @Nullable
    private LoadingViewState mLoadingState;

    /**
     * Pending updates as a bit set; zero means nothing to rebind. It is read and written only
     * while holding the instance lock.
     */
    private long mDirtyFlags = 0L;

    /**
     * Looks each view up by id in the given root and tags the root for the data binding library.
     * No view is updated here, because no flag is set yet.
     */
    protected ActivityBlurBinding(View root) {
        super(null, root, 0);
        this.adContainer = root.findViewById(R.id.adContainer);
        this.backButton = root.findViewById(R.id.backButton);
        this.backgroundSelection = root.findViewById(R.id.backgroundSelection);
        this.blurImage = root.findViewById(R.id.blurImage);
        this.confirmButton = root.findViewById(R.id.confirmButton);
        this.controlsLayout = root.findViewById(R.id.controlsLayout);
        this.loadingView = root.findViewById(R.id.loadingView);
        this.onBoardingView = root.findViewById(R.id.onBoardingView);
        this.proBadge = root.findViewById(R.id.proBadge);
        this.proButton = root.findViewById(R.id.proButton);
        this.proLayout = root.findViewById(R.id.proLayout);
        this.renderProgress = root.findViewById(R.id.renderProgress);
        this.saveButton = root.findViewById(R.id.saveButton);
        this.seekBar = root.findViewById(R.id.seekBar);
        this.toolbarLayout = root.findViewById(R.id.toolbarLayout);
        setRootTag(root);
    }

    @NonNull
    public static ActivityBlurBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the caller must add the root view to
        // a container itself.
        return new ActivityBlurBinding(inflater.inflate(R.layout.activity_blur, null, false));
    }

    /**
     * Several calls before a rebind collapse into one update that uses the latest object, because
     * the bit is OR-ed in rather than counted.
     */
    public void setState(@Nullable BitmapStateHolder state) {
        this.mState = state;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    public void setPremium(@Nullable PremiumHolder premium) {
        this.mPremium = premium;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    public void setLoadingState(@Nullable LoadingViewState loadingState) {
        this.mLoadingState = loadingState;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is recognised, so binding by id always reports failure; only the typed
        // setters bind anything.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields inside the held objects are observed. A change inside a holder shows only
        // after its setter is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and cleared in one locked step. A setter that runs during the view
        // updates then sets a fresh bit and gets its own rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // A null state counts as not loading: renderProgress shows only while a state is set
            // and reports loading. The loading view at bit 0x4 follows the same rule.
            renderProgress.setVisibility(mState != null && mState.isLoading() ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // The pro views stay visible unless a premium holder is set and isPhotoMixer is true;
            // a null premium shows them.
            proLayout.setVisibility(mPremium != null && mPremium.isPhotoMixer() ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            loadingView.setVisibility(mLoadingState != null && mLoadingState.isLoading() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x7 sets all three bits, so the next rebind reapplies every view from the held
            // objects, nulls included.
            mDirtyFlags = 0x7L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}

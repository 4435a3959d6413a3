package com.elvalia.homepagelib.template.internal.ui.widgets.items.features.views

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.widgets.items.features.FeatureState
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import homepage.binding.StaticFeatureItemBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mediaload.TextSource
import app.ui.hide
import app.ui.show

/**
 * A custom view that displays a feature item with a static image, a badge, and a title.
 *
 * This view is used to showcase a feature with a static image (like a thumbnail or product image)
 * and allows the user to interact by clicking the view, triggering an action or callback.
 * It displays:
 * - A static image that can be either a thumbnail or a full image.
 * - An optional badge that provides additional information.
 * - A title text describing the feature.
 *
 * It also supports an item click listener to respond to user interaction (e.g., click events).
 *
 * @constructor This view can be inflated from XML or programmatically created with a [Context],
 * and optionally accepts XML attributes and default styles.
 *
 * @param context The context in which the view is running, typically an Activity or Application context.
 * @param attrs Optional attributes defined in XML (such as custom layout attributes or styling).
 * @param defStyle Optional default style to apply to the view.
 */

internal class FeatureWidgetStaticImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Main.immediate keeps setImageDrawable on the main thread and skips a re-dispatch when
     * already there. SupervisorJob means cancelling one image load leaves the scope usable for the
     * next launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // The current state of the feature
    private var state: FeatureState.StaticImage? = null

    // Binding for the layout of the view
    private val binding: StaticFeatureItemBinding =
        StaticFeatureItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Sets the listener for click events on the overall view.
     * The listener will be triggered when the user clicks on the feature widget view.
     *
     * @param itemClickListener The listener to handle item click events.
     */
    fun setItemClickListener(itemClickListener: (FeatureState) -> Unit) {

        // Set the click listener on the root view of the widget
        binding.root.setOnClickListener {
            // A click before the first bind does nothing, because state is still null.
            state?.let(itemClickListener)
        }
    }

    init {
        // Set state list animator for the card view to make it respond to touch events (pressed state)
        binding.cardView.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            context,
            HomepageDrawableIds.hpt_item_state_list_animator
        )
    }

    /**
     * Binds the badge to the view.
     *
     * If the badge is null, it hides the badge view; otherwise, it shows the badge with the provided details.
     *
     * @param badge The badge to display (nullable).
     */
    private fun bindBadge(badge: FeatureState.Badge?) {
        // The badge is hidden on a null badge, so a recycled view never shows the badge of an
        // earlier state.
        if (badge == null) {
            binding.badgeText.hide()
        } else {
            binding.badgeText.show()
            binding.badgeText.setText(badge.text)
            binding.badgeText.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    badge.textColor
                )
            )
            binding.badgeText.background =
                ContextCompat.getDrawable(binding.root.context, badge.textBackground)
        }
    }

    /**
     * Binds the title to the feature name text view.
     *
     * Depending on the type of the title (resource text or plain text), it sets the text accordingly.
     *
     * @param title The title source to bind (either resource text or plain text).
     */
    private fun bindTitle(title: TextSource) {
        when (title) {
            is TextSource.ResourceText -> binding.featureNameText.setText(title.textRes)
            is TextSource.PlainText -> binding.featureNameText.setText(title.text)
        }
    }

    private var imageLoadJob: Job? = null

    /**
     * Starts loading images (thumbnail and main image) into the static image view.
     * The images are loaded if the state has some URLs set.
     */
    private fun startLoadingImages() {
        // Cancel any earlier load first, so a slow load for a previous state cannot overwrite the
        // image of the state bound now.
        imageLoadJob?.cancel()
        // State is read inside the coroutine, so the job always loads the URLs of the latest bound
        // state. With no state or no URLs, the job finishes without touching the image.
        imageLoadJob = scope.launch {
            // The thumbnail loads first and the full image loads after it, in sequence. If the
            // thumbnail gives no drawable, the full image is still attempted.
            state?.placeholderMediaState?.let { url ->
                val loadResult = url.loadWithCoil(context = context)
                loadResult.drawable?.let { drawable ->
                    binding.staticImage.setImageDrawable(drawable)
                }
            }
            // When this load succeeds, it replaces the thumbnail already shown. When it fails, the
            // thumbnail stays.
            state?.mediaState?.let { url ->
                val loadResult = url.loadWithCoil(context = context)
                loadResult.drawable?.let { drawable ->
                    binding.staticImage.setImageDrawable(drawable)
                }
            }
        }
    }

    private fun stopLoadingImages() {
        imageLoadJob?.cancel()
        imageLoadJob = null
    }

    /**
     * Binds the state to the view.
     *
     * This method updates the badge, title, and starts loading images based on the new state.
     *
     * @param state The state to bind to the view.
     */
    fun bind(state: FeatureState.StaticImage) {
        this.state = state
        bindBadge(state.badge)
        bindTitle(state.textState)
        // Images load after badge and title, so text appears at once while images arrive
        // asynchronously.
        startLoadingImages() // Binding sırasında resim yüklemeyi başlat
    }

    /**
     * Detaching cancels the job, so loading restarts here to finish an interrupted load. When bind
     * ran before attach, this cancels that load and launches a fresh one.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Eğer daha önce durdurulmuşsa ve state varsa, resim yüklemeyi tekrar başlat
        startLoadingImages() // Bu metot job'u yeniden oluşturacak
    }

    /**
     * Only the job is cancelled, not the scope, so a later attach or bind can launch again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoadingImages() // Yükleme işini durdur ve kaynakları temizle
    }
}

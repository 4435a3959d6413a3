package com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.adapter

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import com.elvalia.homepagelib.HomepageBackgroundIds
import com.elvalia.homepagelib.HomepageDrawableIds
import com.elvalia.homepagelib.template.internal.ui.widgets.items.tools.ToolsState
import com.elvalia.homepagelib.template.internal.utils.extensions.loadWithCoil
import homepage.binding.WidgetHomePageToolsItemIconBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import mediaload.TextSource
import app.ui.hide
import app.ui.show

/**
 * View that displays an "Icon-only" tools item.
 * Handles layout configuration according to the adapter mode and item state.
 */
internal class ToolsWidgetIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Scope used for loading the icon images using Coil
     * asynchronously.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Reference to the current image loading job. */
    private var loadJob: Job? = null

    /**
     * Internal IconItem currently bound/rendered for this view.
     * Holds the UI state used for rendering layout, images, text, and badge.
     */
    private var item: ToolsState.ToolEntry.IconItem? = null

    private val binding = WidgetHomePageToolsItemIconBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /** Click listener that will be triggered when a tool item is clicked. */
    private var itemClickListener: ((ToolsState.ToolEntry.IconItem) -> Unit)? = null

    init {
        binding.itemLayout.stateListAnimator = AnimatorInflater.loadStateListAnimator(
            binding.root.context,
            HomepageDrawableIds.hpt_item_state_list_animator
        )
        binding.root.setOnClickListener {
            // Clicks before the first bind are ignored because item is still null.
            item?.let {
                itemClickListener?.invoke(it)
            }
        }
    }

    /**
     * Starts loading the icon image.
     */
    fun startLoadingImages() {

        // Cancel any existing image loading job.
        // Prevents multiple concurrent loads and avoids showing outdated images.
        loadJob?.cancel()

        // Main.immediate keeps the setImageDrawable calls on the main thread.
        loadJob = scope.launch {

            // Load and set the primary icon
            item?.source?.let { source ->
                source.loadWithCoil(
                    context = context
                ).drawable?.let {
                    // A null result or a null drawable leaves the previously shown image in place.
                    binding.iconImageView.setImageDrawable(it)
                }
            }

            // Load and set the secondary icon, if available
            item?.preview?.let { source ->
                source.loadWithCoil(
                    context = context
                ).drawable?.let {
                    // Both sources target iconImageView. When the secondary source loads, its
                    // drawable replaces the primary one.
                    binding.iconImageView.setImageDrawable(it)
                }
            }
        }
    }

    /** Stops loading the icon image. */
    fun stopLoadingImages() {

        // Cancel any in-progress image loading for the tool item.
        loadJob?.cancel()
        loadJob = null
    }

    /**
     * Binds the given tools item state to this view.
     *
     * This function updates UI state based on both:
     * - Adapter mode (fixed grid or scrollable)
     * - Item color, title, badges
     *
     * @param item Configuration for this tool item.
     * @param toolsAdapterMode Indicates the adapter display mode (fixed or scrollable).
     */
    fun bind(
        item: ToolsState.ToolEntry.IconItem,
        toolsAdapterMode: ToolsAdapterMode
    ) {

        // Update the internal reference to the currently bound item.
        this.item = item

        // Calculates layout width based on column count.
        // Updates container layout parameters to adjust layout according to the mode.
        when (toolsAdapterMode) {
            is ToolsAdapterMode.Fixed -> {
                // Since each item handles its own width calculation,
                // we access the overall RecyclerView width using `getScreenWidth()`.
                val screenWidth = app.ui.screenWidth
                // This uses integer division. For example, a 1080 px screen with 48 px padding and
                // 3 items gives (1080 - 96) / 3 = 328 px per item. count is at least 1 whenever
                // bind runs, because an empty list binds no items.
                val layoutWidth = ((screenWidth - (toolsAdapterMode.padding * 2)) / toolsAdapterMode.count)
                binding.itemLayout.layoutParams.width = layoutWidth
                binding.itemLayout.requestLayout()

                // Keep the background square within the computed column width.
                binding.imageBackground.doOnPreDraw {
                    // Deferred to pre-draw because the background's width is only known after
                    // layout applies the new item width.
                    binding.imageBackground.layoutParams.height = it.width
                    binding.imageBackground.requestLayout()
                }
            }

            is ToolsAdapterMode.Scrollable -> {
                // Keep the background square within the row height.
                binding.imageBackground.doOnPreDraw {
                    // Width is taken from the laid-out height, which follows the RecyclerView
                    // height set in Scrollable mode, so the background stays square.
                    binding.imageBackground.layoutParams.width = it.height
                    binding.imageBackground.requestLayout()
                }
            }
        }

        // Set base background color from config
        binding.imageBackground.setColorFilter(ContextCompat.getColor(context, item.backgroundColor))

        // Load base background drawable
        val backgroundDrawable = ContextCompat.getDrawable(
            context, HomepageBackgroundIds.bg_widget_home_page_template_tool_item_icon
        )
        binding.imageBackground.setImageDrawable(backgroundDrawable)

        // Apply tint to the inner overlay icon to match item requirement
        binding.iconImageView.setColorFilter(ContextCompat.getColor(context, item.iconTint), PorterDuff.Mode.MULTIPLY)

        // Set title text (either resource or plain text)
        when (val title = item.title) {
            is TextSource.ResourceText -> binding.titleTextView.setText(title.textRes)
            is TextSource.PlainText -> binding.titleTextView.text = title.text
        }

        // Apply title styling configuration
        binding.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(item.titleSizeRes))
        binding.titleTextView.setTextColor(ContextCompat.getColor(context, item.titleColor))

        // Apply or hide the badge based on config
        when (item.badge) {

            // Hide the badge if no badge info is provided
            null -> {
                // The badge is hidden explicitly because a recycled view may still be showing the
                // badge from a previous item.
                binding.textViewBadge.hide()
            }

            // Configure and show the badge with text, text color, and background
            else -> {
                // The badge is shown before its fields are set. Text, color and background are all
                // reassigned on every bind, so nothing carries over from a recycled item.
                binding.textViewBadge.show()
                binding.textViewBadge.setText(item.badge.text)
                binding.textViewBadge.setTextColor(ContextCompat.getColor(context, item.badge.textColor))
                binding.textViewBadge.background = ContextCompat.getDrawable(context, item.badge.backgroundRes)
            }
        }

        // Load the icon images for the bound item.
        binding.iconImageView.setImageDrawable(null)
        startLoadingImages()
    }

    /** Sets the listener that will be triggered when a tool item is clicked. */
    fun setItemClickListener(itemClickListener: (ToolsState.ToolEntry.IconItem) -> Unit) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Loading restarts on reattach because detaching cancels the job. If no item has been bound
     * yet, the job finishes without loading anything.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Start loading images for this item
        startLoadingImages()
    }

    /**
     * Cancels any in-flight load so that a detached view does not receive drawables.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stop loading images for this item
        stopLoadingImages()
    }
}

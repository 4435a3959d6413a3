/*
 * Bottom panel that edits a TextStyleAlignmentData: three tabs pick left, center or right
 * alignment, and two 0..100 seek bars set letter and line spacing. setAlignmentData must come
 * first, because each change is applied to a copy of the stored data and is reported to its
 * callback only when that data is non-null. Seek bar positions are percentages of each field's
 * Range, converted by toPercent and fromPercent. The panel slides vertically. onSizeChanged parks
 * it one view height below when it is slid out, and slideIn/slideOut animate translationY and
 * alpha with one shared ValueAnimator that restarts from the current offset.
 */
package com.elvalia.texteditorlib.ui.view.alignment

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.material.tabs.TabLayout
import com.elvalia.texteditorlib.ui.data.Range
import com.elvalia.texteditorlib.ui.data.model.alignment.TextStyleAlignmentData
import com.elvalia.photoeditorlib.main.view.ViewSlideState
import seekbar.SeekBarChangeListenerAdapter
import com.elvalia.texteditorlib.R
import databinding.AlignmentControllerBinding

class AlignmentControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val viewBinding: AlignmentControllerBinding
    val binding get() = viewBinding

    /**
     * One callback per kind of change; each receives the whole updated data, not only the changed
     * field.
     */
    private var alignmentChangeListener: ((TextStyleAlignmentData) -> Unit)? = null
    private var alignmentCharacterSpaceChangeListener: ((TextStyleAlignmentData) -> Unit)? = null
    private var alignmentLineSpaceChangeListener: ((TextStyleAlignmentData) -> Unit)? = null

    /**
     * Set in onSizeChanged. It stays zero until the first layout, and slideIn and slideOut treat
     * that as not ready.
     */
    private var viewHeight: Float = 0f
    private var alignmentData: TextStyleAlignmentData? = null

    /**
     * Tracks the animated offset so that a reversed slide starts from where the previous one
     * stopped.
     */
    private var currentTranslationY: Float = 0f
    private var alignmentType: AlignmentType = AlignmentType.CENTER
    /**
     * Starts slid out, so the first onSizeChanged moves the panel below its own height.
     */
    private var slideState: ViewSlideState = ViewSlideState.SLIDED_OUT

    /**
     * Target values are set for each slide in slideIn/slideOut. Alpha falls as the offset grows:
     * with viewHeight 400, an offset of 100 gives alpha 0.75, 0 gives 1 and 400 gives 0.
     */
    private val slideAnimator: ValueAnimator = ValueAnimator.ofFloat().apply {
        duration = 200
        addUpdateListener {
            currentTranslationY = it.animatedValue as Float
            translationY = currentTranslationY
            alpha = 1.0f - (currentTranslationY / viewHeight)
        }
    }

    init {
        viewBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_alignment_controller, this, true
        )

        alignmentType = AlignmentType.CENTER
        slideState = ViewSlideState.SLIDED_OUT

        setupTabs()

        viewBinding.characterSpaceSeekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                // Ignores progress set in code, such as in setAlignmentData, so loading data is
                // not echoed back to the callback.
                if (!fromUser) {
                    return
                }

                // Without loaded data the bar still moves, but nothing is stored or reported.
                alignmentData?.let {
                    // For a range of 0..2, progress 50 becomes 1.0, and converting back shows 50
                    // in the label.
                    val progressValue = fromPercent(it.letterSpacingRange, progress.toFloat())
                    alignmentData = it.copy(letterSpacing = progressValue)
                    alignmentCharacterSpaceChangeListener?.invoke(alignmentData!!)
                    viewBinding.characterSpaceValue.text =
                        "${toPercent(it.letterSpacingRange, (alignmentData!!.letterSpacing)).toInt()}"
                }
            }
        })

        viewBinding.lineSpaceSeekBar.setOnSeekBarChangeListener(object : SeekBarChangeListenerAdapter() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                if (!fromUser) {
                    return
                }

                alignmentData?.let {
                    val progressValue = fromPercent(it.lineSpacingRange, progress.toFloat())
                    alignmentData = it.copy(lineSpacing = progressValue)
                    alignmentLineSpaceChangeListener?.invoke(alignmentData!!)
                    viewBinding.lineSpaceValue.text =
                        "${toPercent(it.lineSpacingRange, (alignmentData!!.lineSpacing)).toInt()}"
                }
            }
        })

        viewBinding.shadowView.visibility = View.VISIBLE
    }

    /**
     * Returns the same result as toPercent; setAlignmentData uses it for the seek bar positions.
     * Both divide by max minus min, so a range with equal ends gives no usable percentage.
     */
    fun percentOfRange(range: Range, value: Float): Float {
        return ((value - range.min) * 100) / (range.max - range.min)
    }

    // Maps a value inside the range to 0..100
    fun toPercent(range: Range, value: Float): Float {
        return ((value - range.min) * 100) / (range.max - range.min)
    }

    // Maps 0..100 back to a value inside the range
    fun fromPercent(range: Range, percent: Float): Float {
        return ((range.max - range.min) * percent) / 100f + range.min
    }

    private fun setupTabs() {
        viewBinding.alignmentTabs.apply {

            // Tabs are added in AlignmentType index order, so each tab's position equals its
            // type's index; the center tab is added already selected.
            addTab(
                viewBinding.alignmentTabs.newTab()
                    .setIcon(R.drawable.ic_format_align_left_24px), false
            )
            addTab(
                viewBinding.alignmentTabs.newTab()
                    .setIcon(R.drawable.ic_format_align_center_24px), true
            )
            addTab(
                viewBinding.alignmentTabs.newTab()
                    .setIcon(R.drawable.ic_format_align_right_24px), false
            )

            // The listener is attached after the tabs are added, so the initial center selection
            // does not pass through it.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    when (tab?.position) {
                        AlignmentType.LEFT.index -> {
                            applyAlignment(AlignmentType.LEFT)
                        }

                        AlignmentType.CENTER.index -> {
                            applyAlignment(AlignmentType.CENTER)
                        }

                        AlignmentType.RIGHT.index -> {
                            applyAlignment(AlignmentType.RIGHT)
                        }
                    }
                }

            })
        }

        // alignmentData is still null during init, so this only colors the center tab.
        alignmentType = AlignmentType.CENTER
        applyAlignment(alignmentType)
    }

    private fun applyAlignment(type: AlignmentType) {
        // With null data nothing is reported, and only the tab colors change.
        alignmentData?.let {
            alignmentData = it.copy(alignmentType = type)
            alignmentChangeListener?.invoke(alignmentData!!)
        }
        updateTabColors(type.index)
    }

    private fun updateTabColors(index: Int) {
        // The tab at the given index gets a blue icon and all others white. SRC_IN replaces the
        // icon's colors while keeping its shape.
        for (i in 0 until viewBinding.alignmentTabs.tabCount) {
            viewBinding.alignmentTabs.getTabAt(i)?.let { tab ->
                if (tab.position == index) {
                    tab.icon?.setColorFilter(
                        ContextCompat.getColor(context, R.color.color_blue),
                        PorterDuff.Mode.SRC_IN
                    )
                } else {
                    tab.icon?.setColorFilter(
                        ContextCompat.getColor(context, R.color.color_white),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
    }

    fun setSlideState(isSlidedIn: Boolean) {
        // Only records the state and does not animate. The state takes effect at the next
        // onSizeChanged or slide call.
        slideState = if (isSlidedIn) {
            ViewSlideState.SLIDED_IN
        } else {
            ViewSlideState.SLIDED_OUT
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewHeight = h.toFloat()

        // A slid-in panel keeps its offset when resized, while a slid-out one is moved fully below
        // its own height.
        if (slideState == ViewSlideState.SLIDED_OUT) {
            translationY = viewHeight
            currentTranslationY = viewHeight
        }
    }

    fun slideIn() {
        // Before the first layout the height is unknown, so the call is ignored and the state
        // stays unchanged. This also keeps the animator's alpha from dividing by zero.
        if (viewHeight == 0f) return

        if (slideState == ViewSlideState.SLIDED_OUT) {
            slideState = ViewSlideState.SLIDED_IN
            // A clickable view consumes touches on its own area, so the panel takes them only
            // while it is shown.
            this.isClickable = true
            // Starts from the current offset, so calling this during a slide-out reverses it
            // without a jump.
            slideAnimator.setFloatValues(currentTranslationY, 0f)
            slideAnimator.start()
        }
    }

    fun slideOut() {
        if (viewHeight == 0f) return

        if (slideState == ViewSlideState.SLIDED_IN) {
            slideState = ViewSlideState.SLIDED_OUT
            this.isClickable = false
            // Animates from the current offset down to one full height, where alpha reaches 0.
            slideAnimator.setFloatValues(currentTranslationY, viewHeight)
            slideAnimator.start()
        }
    }

    fun setAlignmentChangeListener(alignmentChangeListener: (TextStyleAlignmentData) -> Unit) {
        this.alignmentChangeListener = alignmentChangeListener
    }

    fun setAlignmentCharacterSpaceChangeListener(alignmentCharacterSpaceChangeListener: (TextStyleAlignmentData) -> Unit) {
        this.alignmentCharacterSpaceChangeListener = alignmentCharacterSpaceChangeListener
    }

    fun setAlignmentData(alignmentData: TextStyleAlignmentData) {
        this.alignmentData = alignmentData

        // Colors the tab for the stored alignment without selecting it through the tab listener,
        // so no callback fires.
        updateTabColors(this.alignmentData!!.alignmentType.index)

        // The max is set before the progress so that the progress uses the 0..100 scale. The
        // change does not come from the user, so the seek bar listeners ignore it.
        viewBinding.characterSpaceSeekBar.max = 100
        // toInt() truncates, so a position of 33.9 becomes 33.
        viewBinding.characterSpaceSeekBar.progress = percentOfRange(
            this.alignmentData!!.letterSpacingRange,
            this.alignmentData!!.letterSpacing
        ).toInt()
        viewBinding.characterSpaceValue.text =
            "${toPercent(
                this.alignmentData!!.letterSpacingRange,
                this.alignmentData!!.letterSpacing
            ).toInt()}"

        viewBinding.lineSpaceSeekBar.max = 100
        viewBinding.lineSpaceSeekBar.progress = percentOfRange(
            this.alignmentData!!.lineSpacingRange,
            this.alignmentData!!.lineSpacing
        ).toInt()
        viewBinding.lineSpaceValue.text =
            "${toPercent(
                this.alignmentData!!.lineSpacingRange,
                this.alignmentData!!.lineSpacing
            ).toInt()}"
    }

    fun setAlignmentLineSpaceChangeListener(alignmentLineSpaceChangeListener: (TextStyleAlignmentData) -> Unit) {
        this.alignmentLineSpaceChangeListener = alignmentLineSpaceChangeListener
    }
}

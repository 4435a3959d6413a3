/*
 * Times playback of a story's items and keeps per-item progress for the views. While playing, a
 * handler runnable ticks every 10 ms, adds to elapsedMillis, publishes the item when a new one
 * starts, and moves on once more than 5000 ms have passed. Each tick writes progress into
 * detailState and passes it to storyChangeListener. loadStory must come before playback. Every
 * control call clears the handler queue before posting, so only one tick chain runs.
 */
package com.elvalia.homepagelib.stories.detail

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class StoryProgressController {

    interface PlaybackListener {
        fun onPreviousStory()
        fun onReset()
        fun onNextStory()

        fun onPauseStory()
        fun onResumeStory()
    }


    /*==============================================================================================
    **
    **  Vars
    **
    **=============================================================================================*/


    val handler = Handler()
    var isPlaying: Boolean = false

    var currentIndex: Int = 0
    var elapsedMillis: Long = 0

    /**
     * Holds the item on screen; only the controller writes it, and views observe currentItem.
     */
    val mutableCurrentItem: MutableLiveData<ModuleStoryItem> = MutableLiveData(null)
    val currentItem: LiveData<ModuleStoryItem> = mutableCurrentItem

    var story: StoryData.ModuleStory? = null
    var detailState: StoryDetailState? = null
    var storyChangeListener: ((contentState: StoryDetailState) -> Unit)? = null
    var onEndReached: (() -> Unit)? = null

    var onStartReached: (() -> Unit)? = null

    /*==============================================================================================
    **
    **  Lifecycle Actions
    **
    **=============================================================================================*/

    fun nextStory() {
        val storyItems = story?.items
        if (storyItems.isNullOrEmpty()) {
            return
        }

        if (hasNextStory()) {
            advanceToNext()

            // Clearing the queue first ends the old tick chain, so the new item runs on a single
            // chain; the tick only continues if isPlaying is set.
            handler.removeCallbacksAndMessages(null)
            handler.post(playerProgressRunnable)
            return
        }

        // On the last item the end callback fires instead of moving; an empty or missing story
        // does nothing.
        onEndReached?.invoke()
    }

    fun hasNextStory(): Boolean {
        val storyCount = story?.items?.size ?: 0

        // With items present, this is true unless the index is on the last item. Example: with 3
        // items, index 2 gives false.
        return when (storyCount) {
            0 -> false
            else -> storyCount - 1 != currentIndex
        }
    }

    fun hasPreviousStory(): Boolean {
        return currentIndex > 0
    }

    fun previousStory() {
        val storyItems = story?.items
        if (storyItems.isNullOrEmpty()) {
            return
        }

        if (hasPreviousStory()) {
            retreatToPrevious()

            handler.removeCallbacksAndMessages(null)
            handler.post(playerProgressRunnable)

            return
        }

        onStartReached?.invoke()
    }

    fun resume() {
        if (!isPlaying) {
            isPlaying = true

            handler.removeCallbacksAndMessages(null)
            handler.post(playerProgressRunnable)
        }
    }

    fun loadStory(storyData: StoryData.ModuleStory) {
        this.story = storyData
        this.detailState = StoryDetailState.create(storyData)
    }

    fun advanceToNext() {
        if (!hasNextStory()) {
            return
        }
        currentIndex++
        elapsedMillis = 0L
    }

    fun retreatToPrevious() {
        if (!hasPreviousStory()) {
            return
        }
        currentIndex--
        elapsedMillis = 0L
    }

    fun reset() {
        // Returns to the first item but leaves detailState and currentItem alone until the next
        // tick.
        isPlaying = false
        handler.removeCallbacksAndMessages(null)
        currentIndex = 0
        elapsedMillis = 0L
    }

    fun pause() {
        // elapsedMillis is kept, so resume carries on from the same point.
        isPlaying = false
        handler.removeCallbacksAndMessages(null)
    }

    /*==============================================================================================
    **
    **  Progress Handling
    **
    **=============================================================================================*/

    private lateinit var playerProgressRunnable: Runnable

    init {
        playerProgressRunnable = Runnable {
            if (!isPlaying) return@Runnable

            // elapsedMillis is zero only on an item's first tick, so each item is published once.
            if (elapsedMillis == 0L) {
                publishCurrentItem()
            }

            elapsedMillis += FRAME_STEP_MS

            // With 10 ms steps an item ends on its 501st tick, at 5010 ms. The new item is
            // published on the tick after the index moves.
            if (elapsedMillis > DEFAULT_DURATION_MS) {
                if (hasNextStory()) {
                    currentIndex++
                    elapsedMillis = 0
                } else {
                    onEndReached?.invoke()
                    isPlaying = false
                    return@Runnable
                }
            }

            dispatchProgress()

            handler.postDelayed(playerProgressRunnable, FRAME_STEP_MS)
        }
    }

    fun publishCurrentItem() {
        if (story?.items?.isEmpty() == true) {
            return
        }

        // postValue hands the item to the main thread later, not immediately.
        mutableCurrentItem.postValue(story!!.items[currentIndex])
    }

    fun dispatchProgress() {
        val state = detailState ?: return
        updateSegmentProgress(state, currentIndex, elapsedMillis)
        storyChangeListener?.invoke(state)
    }

    fun updateSegmentProgress(detailState: StoryDetailState, currentIndex: Int, currentMillis: Long) {
        // Example: index 1 at 300 ms leaves segment 0 complete, segment 1 at 300 and segment 2 at
        // 0.
        detailState.segments.forEachIndexed { index, segment ->
            when {
                index < currentIndex -> segment.complete()
                index == currentIndex -> segment.progress = currentMillis
                else -> segment.progress = 0L
            }
        }
    }

    companion object {
        private const val FRAME_STEP_MS = 10L
        private const val DEFAULT_DURATION_MS = 5000L
    }
}

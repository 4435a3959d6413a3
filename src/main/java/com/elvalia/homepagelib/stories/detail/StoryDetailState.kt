package com.elvalia.homepagelib.stories.detail

/**
 * Progress of each item of one story, in milliseconds shown; a complete item counts as the full
 * 5000 ms.
 */
class StoryDetailState(val segments: List<Segment>) {

    class Segment(var progress: Long = 0L) {
        fun complete() {
            progress = SEGMENT_DURATION_MS
        }
    }

    companion object {
        private const val SEGMENT_DURATION_MS = 5000L

        /**
         * One segment per item of the story, all at 0.
         */
        fun create(storyData: StoryData.ModuleStory) = StoryDetailState(storyData.items.map { Segment() })
    }
}

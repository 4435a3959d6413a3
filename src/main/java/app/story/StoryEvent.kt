package app.story

/**
 * Events that move the story pager forward or back, or close it at either end.
 */
sealed class StoryEvent {

    /**
     * Handled by going to the next page, or closing after the last.
     */
    object ExitEvent : StoryEvent()

    /**
     * Handled by going to the previous page, or closing before the first.
     */
    object StayEvent : StoryEvent()
}

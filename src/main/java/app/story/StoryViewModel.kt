package app.story

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.d0_2

class StoryViewModel : ViewModel() {

    /**
     * Exposed only as read-only LiveData, so events can be posted only through requestExit and
     * requestStay.
     */
    private val storyEventsLiveData = d0_2<StoryEvent>()

    val storyEvents: LiveData<StoryEvent>
        get() = storyEventsLiveData

    fun requestExit() {
        storyEventsLiveData.p(StoryEvent.ExitEvent)
    }

    fun requestStay() {
        storyEventsLiveData.p(StoryEvent.StayEvent)
    }

}

package app.story

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import util.SingleLiveEvent

class StoryViewModel : ViewModel() {

    /**
     * Exposed only as read-only LiveData, so events can be posted only through requestExit and
     * requestStay. Each event is delivered once, so a recreated view does not replay the last one.
     */
    private val storyEventsLiveData = SingleLiveEvent<StoryEvent>()

    val storyEvents: LiveData<StoryEvent>
        get() = storyEventsLiveData

    fun requestExit() {
        storyEventsLiveData.setValue(StoryEvent.ExitEvent)
    }

    fun requestStay() {
        storyEventsLiveData.setValue(StoryEvent.StayEvent)
    }

}

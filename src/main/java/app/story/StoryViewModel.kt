package app.story

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class StoryViewModel : ViewModel() {

    /**
     * Exposed only as read-only LiveData, so events can be posted only through requestExit and
     * requestStay.
     */
    private val storyEventsLiveData = MutableLiveData<StoryEvent>()

    val storyEvents: LiveData<StoryEvent>
        get() = storyEventsLiveData

    fun requestExit() {
        storyEventsLiveData.setValue(StoryEvent.ExitEvent)
    }

    fun requestStay() {
        storyEventsLiveData.setValue(StoryEvent.StayEvent)
    }

}

/*
 * Opens the story detail screen by adding a StoryFragment over the given container in the activity
 * behind the context.
 */
package app.story

import android.content.Context
import app.ui.findActivity
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.stories.detail.StoryData

object StoryDetailNavigator {

    fun openStoryDetail(
        context: Context,
        containerId: Int,
        storyList: List<StoryData>,
        currentStoryIndex: Int,
        callback: ((DeepLinkResult?) -> Unit)?
    ) {
        val activity = context.findActivity()
        // Without an activity nothing happens, and the callback is never passed on.
        if (activity != null) {
            val items = arrayListOf<StoryData>().apply { addAll(storyList) }
            val fragment = StoryFragment.newInstance(
                storyItems = items,
                index = currentStoryIndex
            ).apply {
                deepLinkCallback = callback
            }

            // The fragment is added rather than replaced, so the view below it stays. It also goes
            // on the back stack, so Back removes the story screen.
            activity.supportFragmentManager
                .beginTransaction()
                .add(
                    containerId,
                    fragment,
                    "story_detail"
                )
                .addToBackStack(null)
                .commit()
        }
    }
}

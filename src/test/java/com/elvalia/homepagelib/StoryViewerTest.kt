package com.elvalia.homepagelib

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.story.StoryFragment
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.stories.detail.StoryItemFragment
import com.elvalia.photoactivity.PhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StoryViewerTest {

    @Test
    fun storyGesturesMoveSendAndCloseWithThePictureShown() {
        val activity = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup().get()
        var pager = openStory(activity)
        // Picasso decodes the item's picture off the main thread and hands it over in 200 ms batches.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (pager.findViewById<ImageView>(Ids.imageViewStory)?.drawable == null) Thread.sleep(20)
        }
        assertNotNull(pager.findViewById<ImageView>(Ids.imageViewStory).drawable)

        // A tap at the right goes on to the next story, and a tap doesn't pause it for good: it ends and closes.
        gesture(pager, pager.width - 10f, pager.height / 2f, 0f)
        assertEquals(1, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
        assertNull(activity.supportFragmentManager.findFragmentByTag("story_detail"))

        // A swipe up sends the item's deep link; a swipe down closes.
        pager = openStory(activity)
        gesture(pager, pager.width / 2f, pager.height / 2f, -600f)
        assertEquals(DeepLinkResult.BgMixerDeepLinkData, activity.deepLinkResult)
        activity.deepLinkResult = null
        pager = openStory(activity)
        gesture(pager, pager.width / 2f, pager.height / 2f, 600f)
        assertNull(activity.supportFragmentManager.findFragmentByTag("story_detail"))
        assertNull(activity.deepLinkResult)
    }

    @Test
    fun aRotatedStoryKeepsItsPage() {
        val controller = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup()
        openStory(controller.get())
        // The first story ends after 5 s and the pager goes on to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100))
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val story = controller.get().supportFragmentManager.findFragmentByTag("story_detail") as StoryFragment
        assertEquals(1, story.binding.viewPagerStories.currentItem)
    }

    private fun openStory(activity: PhotoActivity): ViewPager {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.findViewById<View>(Ids.homePageView) == null) Thread.sleep(20)
        }
        activity.findViewById<HomePageView>(Ids.homePageView)!!.binding.recyclerView
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag("story_detail") as StoryFragment).binding.viewPagerStories
    }

    // A finger down at (x, y), moved by dy in 100 ms, then lifted.
    private fun gesture(view: View, x: Float, y: Float, dy: Float) {
        val start = SystemClock.uptimeMillis()
        (0..5).forEach { step ->
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 5 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20L, action, x, y + dy * step / 5, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    // DataBindingUtil needs the app's androidx.databinding.DataBinderMapperImpl, which stays out of
    // the build until every module mapper it lists builds.
    @Test
    fun storyPlaysAndTryNowRoutesItsDeepLink() {
        val activity = Robolectric.buildActivity(PhotoActivity::class.java, Intent()).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // The page type comes from the settings' DataStore, which reads on its own thread.
        repeat(100) {
            looper.idle()
            if (activity.findViewById<View>(Ids.homePageView) == null) Thread.sleep(20)
        }

        // The bundled config's story strip: bg_mixer, then bg_blur, one picture each.
        val strip = activity.findViewById<HomePageView>(Ids.homePageView)!!.binding.recyclerView
        strip.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        looper.idle()
        val story = activity.supportFragmentManager.findFragmentByTag("story_detail") as StoryFragment
        val pager = story.binding.viewPagerStories

        // Each picture shows for 5 s; then the next story's page comes.
        looper.idleFor(Duration.ofMillis(4900))
        assertEquals(0, pager.currentItem)
        looper.idleFor(Duration.ofMillis(200))
        assertEquals(1, pager.currentItem)

        val page = story.childFragmentManager.fragments.filterIsInstance<StoryItemFragment>().single { it.isResumed }
        page.requireView().findViewById<View>(Ids.storyTryNow).performClick()
        looper.idle()

        assertEquals(DeepLinkResult.BgBlurDeepLinkData, activity.deepLinkResult)
        assertNull(activity.supportFragmentManager.findFragmentByTag("story_detail"))
    }
}

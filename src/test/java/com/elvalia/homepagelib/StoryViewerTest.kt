package com.elvalia.homepagelib

import android.content.Intent
import android.os.Looper
import android.view.View
import app.story.StoryFragment
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.stories.detail.StoryItemFragment
import com.elvalia.photoactivity.PhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StoryViewerTest {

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

/*
 * Builds one StoryItemFragment per story and reuses it by storyId through fragmentsByKey.
 * fragmentsByPosition holds only the pages that are instantiated now: instantiateItem adds them
 * and destroyItem removes them, and the fragment's lookups read it. getItem writes each page's
 * position into its arguments, and getItemPosition compares that position with the story's current
 * index, so pages whose story moved are rebuilt after setStories.
 */
package app.story

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.elvalia.homepagelib.stories.detail.StoryData
import com.elvalia.homepagelib.stories.detail.StoryItemFragment
import com.elvalia.homepagelib.stories.detail.StoryProgressController.PlaybackListener

/**
 * With this behaviour only the current page reaches the resumed state; the others stay started.
 */
class StoryPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val stories : ArrayList<StoryData> = arrayListOf()
    private val fragmentsByKey : LinkedHashMap<String,Fragment> = linkedMapOf()
    private var fragmentsByPosition: SparseArray<Fragment> = SparseArray()

    override fun getItem(position: Int) : Fragment {
        val storyData = when (val data = stories[position]) {
            is StoryData.ModuleStory -> data
        }

        // Stories with the same storyId get the same fragment instance.
        val fragment = fragmentsByKey[storyData.storyId] ?: StoryItemFragment.newInstance(storyData).also {
            fragmentsByKey[storyData.storyId] = it
        }
        fragment.requireArguments().apply {
            putInt(KEY_BUNDLE_POSITION, position)
        }.let {
            fragment.arguments = it
        }
        return fragment
    }

    /**
     * Called from the fragment's onDestroy; no change is notified.
     */
    fun clearAll() {
        fragmentsByPosition.clear()
        stories.clear()
        fragmentsByKey.clear()
    }

    override fun getCount() = stories.size

    fun getCachedFragment(position: Int): Fragment? {
        return fragmentsByPosition[position]
    }

    /**
     * Null when the page is not instantiated or is not a PlaybackListener.
     */
    fun getStoryFragment(position: Int): PlaybackListener? {
        return getCachedFragment(position) as? PlaybackListener
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removed before super, so lookups stop returning a page that is being destroyed.
        fragmentsByPosition.remove(position)
        super.destroyItem(container, position, obj)
    }

    fun setStories(list: List<StoryData>) {
        stories.clear()
        stories.addAll(list)
        notifyDataSetChanged()
    }

    // -2 means the item has no position anymore, -1 that it stays where it is
    override fun getItemPosition(item: Any): Int {
        val fragment = item as? Fragment ?: return -2

        return if (fragment is StoryItemFragment) {
            val storyData = fragment.arguments?.getParcelable<StoryData.ModuleStory>(KEY_BUNDLE_STORY_DATA)
            if (storyData == null) {
                -2
            } else {
                val position = fragment.arguments?.getInt(KEY_BUNDLE_POSITION, -1) ?: return -2
                if (position < 0) {
                    -2
                } else {
                    val index = stories.indexOfFirst { it is StoryData.ModuleStory && it.storyId == storyData.storyId }
                    if (index != position) {
                        -2
                    } else {
                        -1
                    }
                }
            }
        } else {
            -2
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Added after super, so both newly created and restored fragments are recorded.
        return (super.instantiateItem(container, position) as Fragment).also {
            fragmentsByPosition.put(position, it)
        }
    }

    companion object {
        private const val KEY_BUNDLE_POSITION = "position"
        private const val KEY_BUNDLE_STORY_DATA = "KEY_BUNDLE_STORY_DATA"
    }
}

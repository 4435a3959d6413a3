/*
 * Shows a list of stories in a pager, one page per story, and closes itself when the user leaves.
 * The page adapter builds and tracks the pages, and every gesture or tap looks up the current
 * page's PlaybackListener to pause, resume, step or reset it. A page change listener resets the
 * page being left and resumes the new one, using currentPosition as its memory. Events from a
 * fragment-scoped view model move the pager one page forward or back, and close the fragment past
 * either end. The window's navigation bar is turned black while the fragment has a view, and its
 * previous colour is saved across state saves and put back afterwards.
 */
package app.story

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.analytics2.AnalyticsEvents
import app.core.AppVersionProvider
import app.deeplink2.DeepLinkManager
import app.fragment.BackPressFragment
import app.pager.transform.CubePageTransformer
import app.ui.goNextOrEnd
import app.ui.goPreviousOrEnd
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.LayoutIds
import com.elvalia.homepagelib.stories.detail.StoryData
import com.elvalia.homepagelib.stories.detail.StoryItemFragment
import com.elvalia.homepagelib.stories.detail.StoryProgressController.PlaybackListener
import homepage.binding.ViewPagerBinding
import interstitial.InterstitialHost

class StoryFragment : BackPressFragment() , InterstitialHost{

    /**
     * Position of the page whose story is playing, or -1 before any page has been selected.
     */
    private var currentPosition = -1
    lateinit var binding: ViewPagerBinding
    private var navigationBarColor : Int? = null
    //deeplink
    var deepLinkCallback: ((DeepLinkResult?) -> Unit)? = null
    private lateinit var storyPagerAdapter: StoryPagerAdapter
    lateinit var viewModel: StoryViewModel

    /**
     * ExitEvent calls goNextOrEnd and StayEvent calls goPreviousOrEnd; both pass handleBackPress
     * as the onEnd callback, so the fragment closes instead of moving past an end.
     */
    private fun handleStoryEvent(event: StoryEvent) {
        when (event) {
            is StoryEvent.ExitEvent -> {
                binding.viewPagerStories.goNextOrEnd(
                    onEnd = {
                        handleBackPress()
                    }
                )
            }
            is StoryEvent.StayEvent -> {
                binding.viewPagerStories.goPreviousOrEnd(
                    onEnd = {
                        handleBackPress()
                    }
                )
            }
        }
    }

    /** Life Cycle Methods */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // NewInstanceFactory with this fragment as owner gives a view model scoped to this
        // fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            StoryViewModel::class.java)

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so events
        // never reach an unbound pager.
        viewModel.storyEvents.observe(viewLifecycleOwner) {
            handleStoryEvent(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // After recreation the window is already black, so the colour saved earlier is restored
        // instead of being read from the window again.
        savedInstanceState?.let { navigationBarColor = it.getInt(NAVIGATION_BAR_COLOR_BUNDLE_KEY) }
            ?: run { navigationBarColor = activity?.window?.navigationBarColor }

        // Stays black until onDestroyView puts back the colour captured above.
        activity?.window?.navigationBarColor = Color.BLACK

        binding = DataBindingUtil.inflate(inflater,LayoutIds.fragment_story_pager,container,false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // storyPagerAdapter is set in onViewCreated, so it is cleared only if the view was created.
        if (::storyPagerAdapter.isInitialized) storyPagerAdapter.clearAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the colour captured in onCreateView; it is null if there was no activity at
        // that moment.
        navigationBarColor?.let { activity?.window?.navigationBarColor = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so it is included in the saved bundle.
        navigationBarColor?.let { outState.putInt(NAVIGATION_BAR_COLOR_BUNDLE_KEY, it) }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses childFragmentManager, so the story pages belong to this fragment.
        storyPagerAdapter = StoryPagerAdapter(childFragmentManager)
        binding.viewPagerStories.adapter = storyPagerAdapter
        binding.viewPagerStories.offscreenPageLimit = 1
        binding.viewPagerStories.setPageTransformer(false, CubePageTransformer())

        // The list is required: the `!!` throws if the arguments lack it, so this fragment must be
        // created through newInstance.
        arguments?.getParcelableArrayList<StoryData>(KEY_BUNDLE_HOME_ITEMS).also {
            storyPagerAdapter.setStories(it!!)
        }

        val onPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            // Resumes the story at currentPosition once scrolling stops; this also covers a drag
            // that settles back on the same page, which selects no new page.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        storyPagerAdapter.getStoryFragment(currentPosition)?.onResumeStory()
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // With currentPosition at -1 no page has been selected yet, so there is nothing to
                // reset.
                val previous : PlaybackListener? = if(currentPosition != -1) {
                    storyPagerAdapter.getStoryFragment(currentPosition)
                } else {
                    null
                }

                val new : PlaybackListener? = storyPagerAdapter.getStoryFragment(position)

                // Both are the same when one position is selected twice, for example the launch
                // page; skipping the reset keeps its story from restarting.
                if (previous != new) {
                    previous?.onReset()
                }

                // The page is null if it has not been instantiated yet, since the adapter records
                // pages only in instantiateItem; currentPosition is still updated so the idle
                // handler can resume it later.
                new?.onResumeStory()
                currentPosition = position
            }

        }
        binding.viewPagerStories.addOnPageChangeListener(onPageChangeListener)

        // Forward and back taps step the story inside the current page; nothing happens if that
        // page is not a PlaybackListener.
        binding.viewPagerStories.onNextClicked = {
            storyPagerAdapter.getStoryFragment(binding.viewPagerStories.currentItem)?.onNextStory()
        }
        binding.viewPagerStories.onPreviousClicked = {
            storyPagerAdapter.getStoryFragment(binding.viewPagerStories.currentItem)?.onPreviousStory()
        }
        // For a StoryItemFragment page, the current item id is parsed as a deep link, logged,
        // handed to deepLinkCallback (dropped if the callback is null) and then the fragment
        // closes; other pages ignore the tap.
        binding.viewPagerStories.onNavigateClicked = {
            val currentFragment = storyPagerAdapter.getCachedFragment(binding.viewPagerStories.currentItem)
            if (currentFragment is StoryItemFragment) {
                val deepLinkResult = DeepLinkManager.getInstance().parseDeepLink(currentFragment.getCurrentItemId())
                AnalyticsEvents.sendStoryNavigate(deepLinkResult)
                deepLinkCallback?.invoke(deepLinkResult)
                handleBackPress()
            }
        }
        // Holding pauses the current story and releasing resumes it.
        binding.viewPagerStories.onStoryHoldListener = { isHold ->
            val fragment = storyPagerAdapter.getStoryFragment(binding.viewPagerStories.currentItem)
            if(isHold) {
                fragment?.onPauseStory()
            } else {
                fragment?.onResumeStory()
            }
        }
        // Swiping up does the same as the navigate tap.
        binding.viewPagerStories.onSwipeUp = {
            val currentFragment = storyPagerAdapter.getCachedFragment(binding.viewPagerStories.currentItem)
            if (currentFragment is StoryItemFragment) {
                val deepLinkResult =  DeepLinkManager.getInstance().parseDeepLink(currentFragment.getCurrentItemId())
                AnalyticsEvents.sendStoryNavigate(deepLinkResult)
                deepLinkCallback?.invoke(deepLinkResult)
                handleBackPress()
            }
        }
        binding.viewPagerStories.onSwipeDown = {
            handleBackPress()
        }


        //to make the first item visible at launch
        val launchIndex = arguments?.getInt(KEY_BUNDLE_HOME_ITEM_INDEX) ?: 0
        // launchIndex is 0 when the arguments or the key are missing; onPageSelected is then
        // called directly so currentPosition and playback are set even if the pager does not
        // report this selection itself.
        binding.viewPagerStories.setCurrentItem(launchIndex, true)
        onPageChangeListener.onPageSelected(launchIndex)

        context?.let {
            AppVersionProvider.update(it)
        }
    }

    /** Companion Methods */
    companion object {
        private const val KEY_BUNDLE_HOME_ITEMS = "KEY_BUNDLE_STORIES"
        private const val KEY_BUNDLE_HOME_ITEM_INDEX = "KEY_BUNDLE_LAUNCH_INDEX"
        private const val NAVIGATION_BAR_COLOR_BUNDLE_KEY = "navigation_bar_color"

        /**
         * The only path that sets both arguments read in onViewCreated.
         */
        fun newInstance(storyItems: ArrayList<StoryData>, index: Int): StoryFragment {
            return StoryFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(KEY_BUNDLE_HOME_ITEMS, storyItems)
                    putInt(KEY_BUNDLE_HOME_ITEM_INDEX, index)
                }
            }
        }
    }
}

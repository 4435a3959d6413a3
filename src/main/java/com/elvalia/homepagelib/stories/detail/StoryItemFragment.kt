/*
 * Shows one story module: its avatar and details, the current item's image, and a row of progress
 * bars driven by a StoryProgressController. onCreate reads the story, onCreateView inflates the
 * binding, onViewCreated creates the controller and the bars, and onActivityCreated wires the
 * controller's callbacks to the views and to a StoryViewModel. Playback calls arriving through
 * PlaybackListener go straight to the controller.
 */
package com.elvalia.homepagelib.stories.detail

import app.analytics2.AnalyticsEvents
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvalia.homepagelib.LayoutIds
import com.squareup.picasso.Picasso
import homepage.binding.StoryDetailBinding
import app.deeplink2.DeepLinkManager
import app.fragment.BackPressFragment
import interstitial.InterstitialHost
import app.story.StoryFragment
import app.story.StoryViewModel
import app.ui.CircleTransformation

class StoryItemFragment : BackPressFragment(), StoryProgressController.PlaybackListener, InterstitialHost {


    /*==============================================================================================
    **
    **  Creator
    **
    **=============================================================================================*/


    companion object {
        /**
         * The story travels as a Parcelable argument, so it is still there when the system
         * recreates the fragment.
         */
        fun newInstance(storyData: StoryData.ModuleStory) =
            StoryItemFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("KEY_BUNDLE_STORY_DATA", storyData)
                }
            }
    }


    /*==============================================================================================
    **
    **  Vars
    **
    **=============================================================================================*/


    private lateinit var storyData: StoryData.ModuleStory

    private lateinit var binding: StoryDetailBinding
    lateinit var storyVideoController: StoryProgressController
    lateinit var viewModel: StoryViewModel


    /*==============================================================================================
    **
    **  Actions
    **
    **=============================================================================================*/


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to the parent fragment, so this fragment and its parent share
        // one instance.
        viewModel = ViewModelProvider(requireParentFragment(), ViewModelProvider.NewInstanceFactory())
            .get(StoryViewModel::class.java)

        // Each controller tick redraws the bars from its shared detail state.
        storyVideoController.storyChangeListener = { storyData ->
            binding.progressLayout.updateProgress(storyData)
        }

        val observable = storyVideoController.currentItem
        observable.observe(viewLifecycleOwner, Observer {
            // Skips loading when the fragment is no longer attached to a context.
            if (context == null) return@Observer

            it?.let { item ->
                Picasso.get()
                    .load(item.resourceId)
                    .into(binding.storyImage)
            }
        })

        // Running past the last item rewinds the controller and asks the view model to exit. Going
        // back past the first item also rewinds it, but asks the view model to stay.
        storyVideoController.onEndReached = {
            storyVideoController.reset()
            viewModel.requestExit()
        }

        storyVideoController.onStartReached = {
            storyVideoController.reset()
            viewModel.requestStay()
        }

        binding.tryNowText.setOnClickListener {
            // The current item's deeplinkUrl is parsed, logged and handed to the parent
            // StoryFragment's callback, and then this fragment handles back.
            val deepLinkModel =
                DeepLinkManager.getInstance().parseDeepLink(getCurrentItemId())
            AnalyticsEvents.sendStoryNavigate(deepLinkModel)
            (parentFragment as StoryFragment).deepLinkCallback?.invoke(deepLinkModel)
            handleBackPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a missing argument fail here rather than later.
        storyData = arguments?.getParcelable<StoryData.ModuleStory>("KEY_BUNDLE_STORY_DATA")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.fragment_story_item, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pausing drops the controller's pending ticks, so none of them runs against the view
        // being destroyed.
        storyVideoController.pause()
    }

    override fun onResume() {
        super.onResume()
        // resume does nothing when the controller is already playing.
        storyVideoController.resume()
    }

    override fun onPreviousStory() {
        storyVideoController.previousStory()
    }

    override fun onReset() {
        storyVideoController.reset()
    }

    override fun onNextStory() {
        storyVideoController.nextStory()
    }

    override fun onPauseStory() {
        storyVideoController.pause()
    }

    override fun onResumeStory() {
        storyVideoController.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val filterGroupViewState = FilterGroupViewState(storyData)
        binding.detail = filterGroupViewState
        Picasso.get()
            .load(filterGroupViewState.avatarUrl)
            .transform(CircleTransformation())
            .into(binding.avatarImage)


        // Reuse the existing controller when restoring with one already present
        if (savedInstanceState == null || !::storyVideoController.isInitialized) {
            storyVideoController = StoryProgressController()
            storyVideoController.loadStory(storyData)
        }

        binding.progressLayout.bindStories(storyData)

        // Draws the current progress at once, so after a restore the bars do not sit empty until
        // the next tick.
        storyVideoController.detailState?.let {
            binding.progressLayout.updateProgress(it)
        }
    }

    fun getCurrentItemId(): String {
        // Reads the item at the controller's index, so it follows manual skips as well as timed
        // advances.
        return storyData.items[storyVideoController.currentIndex].deeplinkUrl
    }
}

/*
 * Hosts the home screen: it inflates a data-bound layout into this FrameLayout, wires every icon,
 * button and story click, and turns clicks into parsed deep links sent to deepLinkListener,
 * usually after a home-click analytics event. setHomePageConfig is the entry point. It stores the
 * stories first, then swaps uiState to exactly one of the five-, four- or two-button layout states
 * plus bottom buttons and mode, and pushes that into binding.model. Click handlers read URLs from
 * the bound models at click time, so they follow whatever config was applied last. setBannerPage
 * drives the banner pager's page and swiping, and detaching the view resets them.
 */
package com.elvalia.homepagelib

import app.analytics2.AnalyticsEvents
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.buttons.BottomButtonConfig
import app.buttons.isSubscription
import com.elvalia.deeplinklib.DeepLinks
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.stories.detail.StoryData
import com.elvalia.homepagelib.stories.detail.StoryListMapper
import com.elvalia.homepagelib.utils.AutoFocusedTextView
import homepage.binding.HomePageBaseBinding
import app.deeplink2.DeepLinkManager
import app.deeplink2.toDeepLinkKey
import fivebutton.FiveButtonsUiModel
import fivebutton.MainButtonsWithAdConfig
import fourbutton.FourButtonConfig
import fourbutton.FourButtonResolver
import nativead.NativeAdExistenceState
import app.pager.CoverAdPagerAdapter
import app.story.StoryDetailNavigator
import storylist.StaticItemModelAdapter
import twobutton.AnimatedItemModel
import twobutton.TwoMainButtonsConfig

class HomePageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val storyAdapter = StaticItemModelAdapter()

    /**
     * Starts with all three layout states non-null, built from their default configs. setConfig
     * later keeps exactly one of them, and getMainButtonsPattern relies on that.
     */
    private var uiState = HomePageViewState(
        fiveButtonLayoutViewState = FiveButtonsUiModel(mainButtonsWithAdConfig = MainButtonsWithAdConfig.createDefault()),
        fourButtonLayoutViewState = FourButtonResolver(fourButtonConfig = FourButtonConfig.createDefault()),
        twoButtonLayoutViewState = AnimatedItemModel(twoMainButtonsConfig = TwoMainButtonsConfig.createDefault()),
        bottomButtonConfig = BottomButtonConfig.empty(),
        mode = Mode.LIGHT
    )

    /**
     * Holds the stories currently shown. Story clicks index into this list by adapter position, so
     * it must stay in step with the items given to storyAdapter.
     */
    private var storyDataList: List<StoryData.ModuleStory> = mutableListOf()

    /**
     * Kotlin runs property initializers in declaration order, so storyAdapter, uiState and
     * storyDataList must stay declared above this block, which reads them. The layout is inflated
     * without attaching, and its root is added by hand just below.
     */
    val binding: HomePageBaseBinding =
        DataBindingUtil.inflate<HomePageBaseBinding>(
            LayoutInflater.from(context),
            R.layout.view_home_page,
            this,
            false
        ).apply {
            addView(root)

            // Binds the default state so the layout renders before any config arrives.
            model = uiState
            executePendingBindings()

            viewPager.adapter = CoverAdPagerAdapter()

            // Settings icon: parses the fixed app-settings URI and forwards the result directly,
            // with no analytics event.
            imageViewIconTwo.setOnClickListener {
                val appSettingsDeepLink =
                    DeepLinkManager.getInstance().parseDeepLink(DeepLinks.APP_SETTINGS.uri)
                deepLinkListener?.invoke(appSettingsDeepLink)
            }

            // Subscription icon: sends a ready-made subscription result tagged "main", also
            // bypassing analytics. setAppPro hides this icon.
            imageViewIconOne.setOnClickListener {
                val subscriptionResult =
                    DeepLinkResult.SubscriptionDeepLinkData("main")
                deepLinkListener?.invoke(subscriptionResult)
            }

            // Each main-button listener reads viewState of the included layout when clicked. If
            // that state or the button's URL is null, dispatchDeepLink returns and nothing is
            // sent.
            includeFiveButtons.apply {
                sideMainButton.setOnClickListener {
                    dispatchDeepLink(
                        viewState?.sideMain()?.deepLinkUrl,
                        ButtonType.BUTTON_SIDE_MAIN
                    )
                }

                buttonOne.setOnClickListener {
                    dispatchDeepLink(viewState?.buttonOne()?.deepLinkUrl, ButtonType.BUTTON_ONE)
                }

                buttonTwo.setOnClickListener {
                    dispatchDeepLink(viewState?.buttonTwo()?.deepLinkUrl, ButtonType.BUTTON_TWO)
                }

                buttonThree.setOnClickListener {
                    dispatchDeepLink(viewState?.buttonThree()?.deepLinkUrl, ButtonType.BUTTON_THREE)
                }

                buttonFour.setOnClickListener {
                    dispatchDeepLink(viewState?.buttonFour()?.deepLinkUrl, ButtonType.BUTTON_FOUR)
                }
            }

            includeFourButtons.apply {
                buttonOne.setOnClickListener {
                    dispatchDeepLink(viewState?.buttonOne?.deepLinkUrl, ButtonType.BUTTON_ONE)
                }

                buttonTwo.setOnClickListener {
                    dispatchDeepLink(viewState?.buttonTwo?.deepLinkUrl, ButtonType.BUTTON_TWO)
                }

                buttonThree.setOnClickListener {
                    dispatchDeepLink(viewState?.buttonThree?.deepLinkUrl, ButtonType.BUTTON_THREE)
                }

                buttonFour.setOnClickListener {
                    dispatchDeepLink(viewState?.buttonFour?.deepLinkUrl, ButtonType.BUTTON_FOUR)
                }
            }

            includeTwoButtons.apply {
                buttonOne.setOnClickListener {
                    dispatchDeepLink(viewState?.buttonOne()?.deepLinkUrl, ButtonType.BUTTON_ONE)
                }
                buttonTwo.setOnClickListener {
                    dispatchDeepLink(viewState?.buttonTwo()?.deepLinkUrl, ButtonType.BUTTON_TWO)
                }
            }

            // Bottom buttons read from binding.model, which setConfig sets to uiState. The let
            // skips the call entirely when any link in the chain is null.
            layoutOneButton.setOnClickListener {
                model?.bottomButtonConfig?.buttonOne?.deepLinkUrl?.let {
                    dispatchDeepLink(it, ButtonType.BOTTOM_BUTTON_ONE)
                }
            }

            layoutTwoButtons.setOnClickListener {
                model?.bottomButtonConfig?.buttonTwo?.deepLinkUrl?.let {
                    dispatchDeepLink(it, ButtonType.BOTTOM_BUTTON_TWO)
                }
            }

            layoutThreeButtons.setOnClickListener {
                model?.bottomButtonConfig?.buttonThree?.deepLinkUrl?.let {
                    dispatchDeepLink(it, ButtonType.BOTTOM_BUTTON_THREE)
                }
            }

            layoutFourButtons.setOnClickListener {
                model?.bottomButtonConfig?.buttonFour?.deepLinkUrl?.let {
                    dispatchDeepLink(it, ButtonType.BOTTOM_BUTTON_FOUR)
                }
            }

            layoutFiveButtons.setOnClickListener {
                model?.bottomButtonConfig?.buttonFive?.deepLinkUrl?.let {
                    dispatchDeepLink(it, ButtonType.BOTTOM_BUTTON_FIVE)
                }
            }

            // A null URL makes dispatchDeepLink return at once, so this click sends no analytics
            // and only notifies onCoverClickedListener.
            imageViewIconThree.setOnClickListener {
                dispatchDeepLink(
                    deepLinkUrl = null,
                    buttonType = ButtonType.COVER
                )
                onCoverClickedListener?.invoke()
            }

            // At this point storyDataList is still empty, so the adapter has no items until
            // setStoryData runs.
            with(storyAdapter) {
                recyclerView.adapter = this
                setItems(
                    StoryListMapper.mapToItems(
                        mode = uiState.mode,
                        storyDataList = storyDataList
                    )
                )
                // position indexes storyDataList directly. getOrNull and firstOrNull handle an
                // out-of-range position or a story with no elements: only the analytics event is
                // skipped, and the detail screen still opens.
                setOnItemClickListener { _, position ->
                    val sdkDeepLink =
                        storyDataList.getOrNull(position)?.elements()?.firstOrNull()?.deepLinkUrl()
                    if (sdkDeepLink != null) {
                        val deepLinkResult = DeepLinkManager.getInstance().parseDeepLink(sdkDeepLink)
                        // A URL the manager cannot parse is still logged, under the key "unknown".
                        val deepLinkKey = deepLinkResult?.toDeepLinkKey() ?: "unknown"
                        val adsPattern = getMainButtonsPattern()
                        AnalyticsEvents.sendHomeClick(deepLinkKey, "STORY", adsPattern)
                    }
                    onStoryClickedListener?.invoke()
                    // The container is made visible before the detail is opened into
                    // R.id.storyContainer with the full list and the clicked index.
                    // deepLinkListener is read at click time, so a listener set after construction
                    // is the one passed.
                    frameLayout.visibility = View.VISIBLE
                    StoryDetailNavigator.openStoryDetail(
                        context = context,
                        containerId = R.id.storyContainer,
                        storyList = storyDataList,
                        currentStoryIndex = position,
                        callback = deepLinkListener
                    )
                }
            }

        }

    /**
     * Runs after binding is initialized, because init blocks and property initializers execute in
     * source order. It lets the view take focus right away.
     */
    init {
        isFocusableInTouchMode = true
        requestFocus()
    }

    // Number of main buttons in the active layout, reported with click events.
    private fun getMainButtonsPattern(): Int {
        // Checks the states in the order 5, 4, 2. After setConfig only one is non-null, so a
        // FourButtonConfig yields 4. Before any config all three defaults are set, so the result
        // is 5.
        val adsPattern = if (binding.model?.fiveButtonLayoutViewState != null) {
            5
        } else {
            if (binding.model?.fourButtonLayoutViewState != null) {
                4
            } else {
                if (binding.model?.twoButtonLayoutViewState != null) {
                    2
                } else {
                    0
                }
            }
        }
        return adsPattern
    }

    /**
     * Receives the parsed deep links from the icons, buttons and story detail. The value is null
     * when parsing fails.
     */
    var deepLinkListener: ((DeepLinkResult?) -> Unit)? = null

    fun setAppPro(isAppPro: Boolean) {
        if (isAppPro) {
            binding.imageViewIconOne.visibility = View.GONE
        } else {
            binding.imageViewIconOne.visibility = View.VISIBLE
        }
    }

    /**
     * Pro users are pinned to page 0 with swiping off. Others are animated to page 1 and may
     * swipe. onDetachedFromWindow undoes this, so call it again after the view is reattached.
     */
    fun setBannerPage(isAppPro: Boolean) {
        if (isAppPro) {
            binding.viewPager.currentItem = 0
            binding.viewPager.setSwipingEnabled(false)
        } else {
            binding.viewPager.setCurrentItem(1, true)
            binding.viewPager.setSwipingEnabled(true)
        }
    }

    var onCoverClickedListener: (() -> Unit)? = null

    var onStoryClickedListener: (() -> Unit)? = null

    /**
     * Replaces the list and rebuilds the items using the mode still held in uiState. setConfig
     * maps them again with the new mode right afterwards. An empty list hides relativeLayoutTwo.
     */
    private fun setStoryData(moduleStoryItems: List<StoryData.ModuleStory>) {
        storyDataList = moduleStoryItems
        storyAdapter.setItems(
            StoryListMapper.mapToItems(mode = uiState.mode, storyDataList = moduleStoryItems)
        )

        if (moduleStoryItems.isEmpty()) {
            binding.relativeLayoutTwo.visibility = View.GONE
        } else {
            binding.relativeLayoutTwo.visibility = View.VISIBLE
        }
    }

    fun dispatchDeepLink(
        deepLinkUrl: String?,
        buttonType: ButtonType
    ) {
        // With no URL, nothing is logged and the listener is not called.
        if (deepLinkUrl == null) return

        val deepLinkResult = DeepLinkManager.getInstance().parseDeepLink(deepLinkUrl)
        // A null parse result is logged as "unknown" and still forwarded to deepLinkListener as
        // null.
        val deepLinkKey = deepLinkResult?.toDeepLinkKey() ?: "unknown"
        AnalyticsEvents.sendHomeClick(
            deepLinkKey,
            buttonType.name,
            getMainButtonsPattern()
        )
        deepLinkListener?.invoke(deepLinkResult)
    }

    private fun setConfig(homePageConfig: HomePageConfig) {
        // Uses the incoming mode directly, because uiState.mode is only updated below. The stories
        // must already be stored by setStoryData.
        refreshStories(mode = homePageConfig.mode)
        // Each branch copies uiState, builds the chosen layout state from the config and sets the
        // other two to null. A BaseConfig of any other type matches no branch, so uiState keeps
        // its previous layouts, bottom buttons and mode, while the binding below is still
        // refreshed.
        when (homePageConfig.buttonConfig) {
            is MainButtonsWithAdConfig -> {
                val state = uiState.copy(
                    bottomButtonConfig = homePageConfig.bottomButtonConfig,
                    fiveButtonLayoutViewState = FiveButtonsUiModel(
                        mainButtonsWithAdConfig = homePageConfig.buttonConfig
                    ),
                    fourButtonLayoutViewState = null,
                    twoButtonLayoutViewState = null,
                    mode = homePageConfig.mode
                )
                uiState = state
            }

            is FourButtonConfig -> {
                val state = uiState.copy(
                    bottomButtonConfig = homePageConfig.bottomButtonConfig,
                    fourButtonLayoutViewState = FourButtonResolver(
                        fourButtonConfig = homePageConfig.buttonConfig
                    ),
                    fiveButtonLayoutViewState = null,
                    twoButtonLayoutViewState = null,
                    mode = homePageConfig.mode
                )
                uiState = state
            }

            is TwoMainButtonsConfig -> {
                val state = uiState.copy(
                    bottomButtonConfig = homePageConfig.bottomButtonConfig,
                    twoButtonLayoutViewState = AnimatedItemModel(
                        twoMainButtonsConfig = homePageConfig.buttonConfig
                    ),
                    fourButtonLayoutViewState = null,
                    fiveButtonLayoutViewState = null,
                    mode = homePageConfig.mode
                )
                uiState = state
            }
        }
        // Labels of subscription bottom buttons scroll as a marquee, and the others are cut with
        // an ellipsis at the end. Only the first four labels are adjusted.
        binding.textViewFirstButton.setTextEllipsize(uiState.bottomButtonConfig.buttonOne.isSubscription())
        binding.textViewSecondButton.setTextEllipsize(uiState.bottomButtonConfig.buttonTwo.isSubscription())
        binding.textViewThirdButton.setTextEllipsize(uiState.bottomButtonConfig.buttonThree.isSubscription())
        binding.textViewFourthButton.setTextEllipsize(uiState.bottomButtonConfig.buttonFour.isSubscription())
        // executePendingBindings applies the new model immediately instead of waiting for the next
        // frame.
        binding.model = uiState
        binding.executePendingBindings()
    }

    fun AutoFocusedTextView.setTextEllipsize(isEllipsize: Boolean) {
        if (isEllipsize) {
            ellipsize = TextUtils.TruncateAt.MARQUEE
        } else {
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    /**
     * Re-maps the stored stories for a given mode without replacing storyDataList.
     */
    fun refreshStories(
        mode: Mode
    ) {
        storyAdapter.setItems(
            StoryListMapper.mapToItems(
                mode,
                storyDataList
            )
        )
    }

    /**
     * Each time the view leaves the window, the pager returns to page 0 with swiping off.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.viewPager.setCurrentItem(0)
        binding.viewPager.setSwipingEnabled(false)
    }

    fun setNativeAdState(nativeAdExistenceState: NativeAdExistenceState) {
    }

    /**
     * setStoryData must run first, so that refreshStories inside setConfig maps the new stories
     * with the new mode.
     */
    fun setHomePageConfig(homePageConfig: HomePageConfig) {
        setStoryData(moduleStoryItems = homePageConfig.storyDataList)
        setConfig(homePageConfig = homePageConfig)
    }
}

/*
 * Holds the home page configuration for a fragment and republishes it whenever the app's pro
 * status emits. On creation it launches a remote config sync and, separately, collects the
 * pro-status flow. On each emission it replaces state with the provider's current config, and the
 * two coroutines run with no ordering between them. isPro exposes the same pro-status flow as
 * LiveData. Instances are built through FACTORY, which takes the application from CreationExtras.
 */
package com.elvalia.homepagelib

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import app.core.AppVersionProvider
import com.elvalia.homepagelib.remoteconfig.HomePageConfigProvider
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class HomePageFragmentViewModel(
    private val appContext: Context,
    private val homePageConfigProvider: HomePageConfigProvider,
) : ViewModel() {

    private val _state = MutableLiveData<HomePageConfig>()
    val state: LiveData<HomePageConfig> = _state

    /**
     * asLiveData collects only while this LiveData has active observers, separately from the
     * collector in init.
     */
    val isPro =
        AppVersionProvider.isAppProAsFlow(appContext).asLiveData(viewModelScope.coroutineContext)

    init {
        // Fetch initial config
        viewModelScope.launch {
            homePageConfigProvider.syncRemoteConfig()
        }

        // Collect pro status changes
        viewModelScope.launch {
            // state stays unset until this flow emits at least once, and collectLatest cancels a
            // still-running block when a newer value arrives.
            AppVersionProvider.isAppProAsFlow(appContext).collectLatest {
                _state.value = homePageConfigProvider.getHomePageConfig()
            }
        }
    }

    companion object {
        val FACTORY: ViewModelInitializer<HomePageFragmentViewModel> =
            ViewModelInitializer(HomePageFragmentViewModel::class.java) {
                createViewModel(this)
            }

        private fun createViewModel(extras: CreationExtras): HomePageFragmentViewModel {
            // Both !! assertions throw NullPointerException when the extras carry no application,
            // so the factory needs a provider that supplies APPLICATION_KEY.
            val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            val appContext = app!!.applicationContext!!
            return HomePageFragmentViewModel(
                appContext = appContext,
                homePageConfigProvider = HomePageConfigProvider(appContext),
            )
        }
    }
}

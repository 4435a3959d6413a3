/*
 * Mirrors the home page type flow from HomePageInitializer into LiveData for the container
 * fragment. Collection starts when the ViewModel is created and runs in viewModelScope until it is
 * cleared.
 */
package com.elvalia.homepagelib.container

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.ViewModelInitializer
import com.elvalia.homepagelib.HomePageType
import com.elvalia.homepagelib.initializer.HomePageInitializer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class HomePageContainerFragmentViewModel : ViewModel() {
    private val mutablePageType = MutableLiveData<HomePageType>()
    val pageType: LiveData<HomePageType> = mutablePageType

    init {
        viewModelScope.launch {
            // Null emissions are dropped, so the LiveData keeps its last real type; setting value
            // directly relies on viewModelScope running on the main thread.
            HomePageInitializer.getHomePageTypeFlow().filterNotNull().collectLatest {
                mutablePageType.value = it
            }
        }
    }

    /**
     * Returns null until the flow has emitted a non-null type.
     */
    fun getCurrentPageType(): HomePageType? {
        return pageType.value
    }

    companion object {
        val FACTORY = ViewModelInitializer(HomePageContainerFragmentViewModel::class.java) {
            HomePageContainerFragmentViewModel()
        }
    }
}

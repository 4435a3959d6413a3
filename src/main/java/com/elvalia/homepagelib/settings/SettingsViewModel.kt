/*
 * Exposes the settings screen state as LiveData and toggles the selected home page. On creation it
 * combines the settings flow with the pro-status flow, adds the app version, and pushes each
 * result into state. Toggling reads that state and saves the flipped selection. The saved value
 * then comes back through the same collection and updates state. The companion initializer builds
 * the ViewModel from the Application found in CreationExtras.
 */
package com.elvalia.homepagelib.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer
import app.core.AppVersionProvider
import com.elvalia.homepagelib.HomePageType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class SettingsViewModel internal constructor(
    private val settingsDataSource: SettingsDataSource,
    private val settingsProProvider: ProStatusProvider
) : ViewModel() {

    private val mutableState = MutableLiveData<SettingsFragmentViewState>()
    val state: LiveData<SettingsFragmentViewState> = mutableState


    /**
     * Collection runs in viewModelScope, so it stops when the ViewModel is cleared. combine emits
     * only after both flows have produced a value.
     */
    init {
        viewModelScope.launch {
            settingsDataSource
                .settingsData
                .combine(settingsProProvider.proFlow) { settingsData, isPro ->
                    SettingsFragmentViewState(
                        settingsData,
                        AppVersionProvider.getInstance().versionCode,
                        AppVersionProvider.getInstance().versionName,
                        isPro
                    )
                }.collectLatest { settingsFragmentViewState ->
                    mutableState.value = settingsFragmentViewState
                }
        }
    }

    fun getHomePageType(): HomePageType {
        val currentState = state.value

        // OLD is returned until the first combined state arrives.
        return currentState?.settingsData?.selectedHomePageType ?: HomePageType.OLD
    }

    fun onHomePageTypeToggled() {
        viewModelScope.launch {
            val currentState = state.value

            // If no state has arrived yet, the toggle is dropped. Otherwise NEW becomes OLD, and
            // any other value becomes NEW.
            currentState?.let {
                val result = currentState.settingsData.selectedHomePageType == HomePageType.NEW
                val newSettings = currentState.settingsData.copy(
                    selectedHomePageType = if (result) HomePageType.OLD else HomePageType.NEW
                )

                settingsDataSource.saveSettingsData(newSettings)
            }
        }
    }

    companion object {
        val initializer = ViewModelInitializer(SettingsViewModel::class.java) {
            createSettingsViewModel(this)
        }

        private fun createSettingsViewModel(creationExtras: CreationExtras): SettingsViewModel {
            // The factory must supply APPLICATION_KEY, or the !! throws.
            val application =
                creationExtras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!

            return SettingsViewModel(
                SettingsDataSource.getOrCreate(application.applicationContext),
                ProStatusProvider(application.applicationContext)
            )
        }
    }
}

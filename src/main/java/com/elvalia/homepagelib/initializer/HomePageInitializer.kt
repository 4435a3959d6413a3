package com.elvalia.homepagelib.initializer

import android.content.Context
import com.elvalia.homepagelib.HomePageType
import com.elvalia.homepagelib.settings.SettingsDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class HomePageInitializer {
    companion object {

        /**
         * Template the new home page reads when none is configured.
         */
        private const val DEFAULT_TEMPLATE_ID = "homepage_template.json"

        private var settingsDataSource: SettingsDataSource? = null

        @Volatile
        private var config: HomePageConfig = HomePageConfig.Old(DEFAULT_TEMPLATE_ID)

        private var defaultConfig = HomePageInitializerConfig(HomePageType.OLD, isHomePageSwitchable = false)

        /**
         * Called by the host before the container is added, with the program's home-page config;
         * the page type is read from the settings kept for this context.
         */
        fun initialize(context: Context, defaultConfig: HomePageInitializerConfig) {
            this.defaultConfig = defaultConfig
            settingsDataSource = SettingsDataSource.getOrCreate(context.applicationContext)
        }

        /**
         * The config the host gave initialize: the settings take the default type and whether the
         * style can be switched from it.
         */
        fun getDefaultConfig(): HomePageInitializerConfig = defaultConfig

        /**
         * The config of the page type last emitted by getHomePageTypeFlow.
         */
        fun getInstance(): HomePageConfig = config

        /**
         * Emits the home-page style selected in the settings, again on each change. Without
         * initialize it emits the old page once.
         */
        fun getHomePageTypeFlow(): Flow<HomePageType?> {
            val dataSource = settingsDataSource ?: return flowOf(HomePageType.OLD)
            return dataSource.settingsData
                .map { it.selectedHomePageType }
                .distinctUntilChanged()
                .onEach { type ->
                    config = when (type) {
                        HomePageType.NEW -> HomePageConfig.New(DEFAULT_TEMPLATE_ID)
                        HomePageType.OLD -> HomePageConfig.Old(DEFAULT_TEMPLATE_ID)
                    }
                }
        }

        /**
         * True once the user picked a style other than the default one.
         */
        suspend fun isDefaultHomePageSwitchedByUser(): Boolean {
            val settingsData = settingsDataSource?.settingsData?.first() ?: return false
            return settingsData.selectedHomePageType != settingsData.defaultHomePageType
        }

        suspend fun isHomePageSwitchable(): Boolean {
            return settingsDataSource?.settingsData?.first()?.isHomePageSwitchable ?: false
        }

    }
}

package com.elvalia.homepagelib.initializer

import com.elvalia.homepagelib.HomePageType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class HomePageInitializer {
    companion object {

        fun getDefaultConfig(): HomePageInitializerConfig = null!!

        /**
         * Emits HomePageType.OLD once and completes; no other type is ever emitted.
         */
        fun observeHomePageType(): Flow<HomePageType> = flowOf(HomePageType.OLD)

        /**
         * Always false here, as is isHomePageSwitchable.
         */
        suspend fun isDefaultHomePageSwitchedByUser(): Boolean {
            return false
        }

        suspend fun isHomePageSwitchable(): Boolean {
            return false
        }

    }
}

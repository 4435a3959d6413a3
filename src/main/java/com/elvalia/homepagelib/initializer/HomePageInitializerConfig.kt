package com.elvalia.homepagelib.initializer

import com.elvalia.homepagelib.HomePageType

/**
 * The config the program hands the home page: the page type it shows by default and whether the
 * settings let the user switch the style.
 */
data class HomePageInitializerConfig(
    val defaultHomePageType: HomePageType,
    val isHomePageSwitchable: Boolean
)

package fivebutton

import app.buttons.MainButton

/**
 * The five-button layout: a large side button (the config's first) and four small ones, and
 * whether the ad slot shows.
 */
class FiveButtonsUiModel(mainButtonsWithAdConfig: MainButtonsWithAdConfig) {

    private val config = mainButtonsWithAdConfig

    val isAdVisible: Boolean get() = config.isAdVisible

    fun sideMain(): MainButton = config.buttonOne

    fun buttonOne(): MainButton = config.buttonTwo

    fun buttonTwo(): MainButton = config.buttonThree

    fun buttonThree(): MainButton = config.buttonFour

    fun buttonFour(): MainButton = config.buttonFive
}

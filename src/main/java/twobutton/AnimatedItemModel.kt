package twobutton

import app.buttons.MainButton

/**
 * The two-button layout's buttons, in config order.
 */
class AnimatedItemModel(twoMainButtonsConfig: TwoMainButtonsConfig) {

    private val config = twoMainButtonsConfig

    fun buttonOne(): MainButton = config.buttonOne

    fun buttonTwo(): MainButton = config.buttonTwo
}

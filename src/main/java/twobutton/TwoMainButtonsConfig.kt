/*
 * Holds the two buttons of the two-button layout; createDefault fills both with
 * MainButton.empty().
 */
package twobutton

import app.buttons.BaseConfig
import app.buttons.MainButton

data class TwoMainButtonsConfig(
    val buttonOne: MainButton,
    val buttonTwo: MainButton
) : BaseConfig() {

    companion object {

        fun createDefault(): TwoMainButtonsConfig {
            return TwoMainButtonsConfig(
                buttonOne = MainButton.empty(),
                buttonTwo = MainButton.empty()
            )
        }

    }

}

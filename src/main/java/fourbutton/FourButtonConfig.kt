/*
 * Holds the MainButton for each of four button slots, and createDefault fills every slot with
 * MainButton.empty(); FourButtonResolver reads these slots.
 */
package fourbutton

import app.buttons.BaseConfig
import app.buttons.MainButton

data class FourButtonConfig(
    val one: MainButton,
    val two: MainButton,
    val three: MainButton,
    val four: MainButton
) : BaseConfig() {

    companion object {

        fun createDefault(): FourButtonConfig {
            return FourButtonConfig(
                one = MainButton.empty(),
                two = MainButton.empty(),
                three = MainButton.empty(),
                four = MainButton.empty()
            )
        }

    }

}

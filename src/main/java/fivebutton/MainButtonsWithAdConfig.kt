package fivebutton

import app.buttons.BaseConfig
import app.buttons.MainButton

data class MainButtonsWithAdConfig(
    val buttonOne: MainButton,
    val buttonTwo: MainButton,
    val buttonThree: MainButton,
    val buttonFour: MainButton,
    val buttonFive: MainButton,
    val isAdVisible: Boolean
) : BaseConfig() {

    companion object {

        fun createDefault(): MainButtonsWithAdConfig {
            return MainButtonsWithAdConfig(
                buttonOne = MainButton.empty(),
                buttonTwo = MainButton.empty(),
                buttonThree = MainButton.empty(),
                buttonFour = MainButton.empty(),
                buttonFive = MainButton.empty(),
                isAdVisible = false
            )
        }

    }

}

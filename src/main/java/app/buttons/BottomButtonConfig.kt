/*
 * Groups up to five optional bottom buttons, where any slot may be null to leave it unset.
 */
package app.buttons

data class BottomButtonConfig(
    val buttonOne: BottomButton?,
    val buttonTwo: BottomButton?,
    val buttonThree: BottomButton?,
    val buttonFour: BottomButton?,
    val buttonFive: BottomButton?
) {
    companion object {
        /**
         * Builds a new all-null config on each call; data class equality makes these copies
         * compare equal.
         */
        fun empty(): BottomButtonConfig {
            return BottomButtonConfig(
                buttonOne = null,
                buttonTwo = null,
                buttonThree = null,
                buttonFour = null,
                buttonFive = null,
            )
        }
    }
}

/*
 * Builds the bottom bar config from the remote button list. Each entry's type is resolved to a
 * HomePageButtonType; unknown types are reported and dropped, and the remaining types fill up to
 * five positions in order, each turned into a BottomButton by toBottomButton. When no type is
 * valid, or when any exception is thrown, the result is null, and exceptions are swallowed without
 * a report.
 */
package com.elvalia.homepagelib.remoteconfig.model

import app.buttons.BottomButton
import app.buttons.BottomButtonConfig
import app.errorreporting.ErrorReporter

internal fun RemoteConfigBottomButtonsContainer.getButtonConfig(): BottomButtonConfig? {
    return kotlin.runCatching {
        val moduleButtons = mutableListOf<HomePageButtonType?>()

        buttons?.forEach { remoteConfigBottomItem ->
            moduleButtons.add(remoteConfigBottomItem.type?.let { HomePageButtonType.getTypeWithModuleName(it) }.also { type ->
                if (type == null) {
                    ErrorReporter.reportError(IllegalStateException("Unknown module type for bottom buttons: ${remoteConfigBottomItem.type}"))
                }
            })
        }

        val validModuleButtons = moduleButtons.filterNotNull()
        val hasInvalidItem = moduleButtons.size > validModuleButtons.size

        if (validModuleButtons.isEmpty()) {
            val errorMessage = if (hasInvalidItem) {
                "There are no bottom buttons valid"
            } else {
                "There are no bottom buttons"
            }
            ErrorReporter.reportError(IllegalStateException(errorMessage))
            // runCatching is inline, so this return exits getButtonConfig itself and null reaches
            // the caller directly.
            return null
        }

        // Extra buttons are only reported: seven valid types yield buttons one to five and drop
        // the last two, while three valid types leave buttonFour and buttonFive null.
        if (validModuleButtons.size > 5) {
            ErrorReporter.reportError(IllegalStateException("The count of bottom buttons cannot be more than 5, but ${validModuleButtons.size} buttons found"))
        }

        BottomButtonConfig(
            buttonOne = validModuleButtons.getOrNull(0)?.toBottomButton(),
            buttonTwo = validModuleButtons.getOrNull(1)?.toBottomButton(),
            buttonThree = validModuleButtons.getOrNull(2)?.toBottomButton(),
            buttonFour = validModuleButtons.getOrNull(3)?.toBottomButton(),
            buttonFive = validModuleButtons.getOrNull(4)?.toBottomButton(),
        )
    }.getOrNull()
}

internal fun HomePageButtonType.toBottomButton(): BottomButton {
    return BottomButton(
        title = title,
        icon = icon,
        deepLinkUrl = deeplink.uri
    )
}

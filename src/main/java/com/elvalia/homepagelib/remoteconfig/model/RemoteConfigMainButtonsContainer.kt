/*
 * Picks a main-button layout from up to five remote slots (main, one, two, three, four) and fills
 * it with titles, icons, deeplinks and backgrounds. Each slot's type is resolved to a
 * HomePageButtonType, and the number that resolve chooses the layout: two or three give
 * TwoMainButtonsConfig, four give FourButtonConfig, five give MainButtonsWithAdConfig, and any
 * other count gives null. A button uses its slot's own background when the slot names a known one.
 * Otherwise pickColor draws from a shared pool from which every slot's own background has first
 * been removed, so generated colors avoid those already claimed. Any exception yields null.
 */
package com.elvalia.homepagelib.remoteconfig.model

import android.content.Context
import app.buttons.BaseConfig
import app.buttons.MainButton
import app.core.AppVersionProvider
import app.errorreporting.ErrorReporter
import fivebutton.MainButtonsWithAdConfig
import twobutton.TwoMainButtonsConfig
import com.elvalia.homepagelib.buttonconfig.ButtonBackground
import fourbutton.FourButtonConfig

internal fun RemoteConfigMainButtonsContainer.getButtonConfig(context: Context): BaseConfig? {
    // runCatching is inline, so each return in the when below exits getButtonConfig at once with
    // its config; getOrNull only matters when an exception is caught.
    return kotlin.runCatching {
        // This pool of free backgrounds is changed by the removal loop and by every pickColor
        // call, so the loop must run before any button is built.
        val allButtonBackgrounds = ButtonBackground.values().toMutableList()
        val isStoreFavorites = AppVersionProvider.isCrossPromoHidden(context)

        // A slot whose type is null or unknown resolves to null and is left out of the layout
        // without a report, unlike an unknown background.
        val remoteMainModuleButton = main?.type?.let { HomePageButtonType.getTypeWithModuleName(it) }
        val remoteModuleOneButton = one?.type?.let { HomePageButtonType.getTypeWithModuleName(it) }
        val remoteModuleTwoButton = two?.type?.let { HomePageButtonType.getTypeWithModuleName(it) }
        val remoteModuleThreeButton = three?.type?.let { HomePageButtonType.getTypeWithModuleName(it) }
        // Cross promo types are skipped for the fourth button when the flag is set
        val remoteModuleFourButton =
            four?.type?.takeIf { !isStoreFavorites || !it.contains("cross_promo") }
                ?.let { HomePageButtonType.getTypeWithModuleName(it) }

        // Every present slot's background is removed, including that of a fourth slot that was
        // skipped or did not resolve, so its color is also kept from generated ones. Removing a
        // value that is not in the pool, or one already removed because of a duplicate, does
        // nothing.
        listOfNotNull(main, one, two, three, four).forEach {
            it.getButtonBackground()?.let(allButtonBackgrounds::remove)
        }

        // Slot behind each resolved module, in the same order as moduleButtons
        val resolvedSlots = listOf(
            main to remoteMainModuleButton,
            one to remoteModuleOneButton,
            two to remoteModuleTwoButton,
            three to remoteModuleThreeButton,
            four to remoteModuleFourButton
        ).filter { it.second != null }.map { it.first }

        // Positions in moduleButtons count only resolved slots. If main is unresolved, index 0
        // holds one's module, so backgrounds for two or four buttons come from resolvedSlots.
        listOf(
            remoteMainModuleButton,
            remoteModuleOneButton,
            remoteModuleTwoButton,
            remoteModuleThreeButton,
            remoteModuleFourButton
        )
            .filterNotNull()
            .let { moduleButtons ->
                when (moduleButtons.size) {
                    in 2..3 -> {
                        // With 2 or 3 resolved, only the first two are shown. Each background
                        // comes from the slot whose module is shown.
                        return TwoMainButtonsConfig(
                            buttonOne = MainButton(
                                title = moduleButtons[0].title,
                                icon = moduleButtons[0].icon,
                                background = resolvedSlots[0]?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[0].deeplink.uri
                            ),
                            buttonTwo = MainButton(
                                title = moduleButtons[1].title,
                                icon = moduleButtons[1].icon,
                                background = resolvedSlots[1]?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[1].deeplink.uri
                            )
                        )
                    }
                    // Backgrounds come from the slots whose modules are shown, in the same
                    // positions.
                    4 -> {
                        // Example: main has an unknown type and the other four resolve, so
                        // moduleButtons holds the modules of one to four and resolvedSlots is
                        // [one, two, three, four]; button one therefore takes one's background.
                        return FourButtonConfig(
                            one = MainButton(
                                title = moduleButtons[0].title,
                                icon = moduleButtons[0].icon,
                                background = resolvedSlots[0]?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[0].deeplink.uri
                            ),
                            two = MainButton(
                                title = moduleButtons[1].title,
                                icon = moduleButtons[1].icon,
                                background = resolvedSlots[1]?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[1].deeplink.uri
                            ),
                            three = MainButton(
                                title = moduleButtons[2].title,
                                icon = moduleButtons[2].icon,
                                background = resolvedSlots[2]?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[2].deeplink.uri
                            ),
                            four = MainButton(
                                title = moduleButtons[3].title,
                                icon = moduleButtons[3].icon,
                                background = resolvedSlots[3]?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[3].deeplink.uri
                            )
                        )
                    }
                    // Five resolved modules means every slot resolved, and the fourth was not
                    // skipped by the cross promo check, so positions match slots and main to four
                    // can be read directly.
                    5 -> {
                        // The ad flag is read only from the fourth slot; a missing slot or a flag
                        // that is not true hides the ad.
                        return MainButtonsWithAdConfig(
                            buttonOne = MainButton(
                                title = moduleButtons[0].title,
                                icon = moduleButtons[0].icon,
                                background = main?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[0].deeplink.uri
                            ),
                            buttonTwo = MainButton(
                                title = moduleButtons[1].title,
                                icon = moduleButtons[1].icon,
                                background = one?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[1].deeplink.uri
                            ),
                            buttonThree = MainButton(
                                title = moduleButtons[2].title,
                                icon = moduleButtons[2].icon,
                                background = two?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[2].deeplink.uri
                            ),
                            buttonFour = MainButton(
                                title = moduleButtons[3].title,
                                icon = moduleButtons[3].icon,
                                background = three?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[3].deeplink.uri
                            ),
                            buttonFive = MainButton(
                                title = moduleButtons[4].title,
                                icon = moduleButtons[4].icon,
                                background = four?.getButtonBackground() ?: pickColor(
                                    allButtonBackgrounds,
                                    this,
                                    main?.background
                                ),
                                deepLinkUrl = moduleButtons[4].deeplink.uri
                            ),
                            isAdVisible = four?.isAdVisible == true
                        )
                    }
                    else -> {
                        // Zero or one resolved module gives no layout; for example, if only main
                        // resolves, the count is 1 and the result is null.
                        return null
                    }
                }
            }
    }
        .getOrNull()
}

// Takes the next unused background, or a random one once all are used
private fun pickColor(
    allButtonBackgrounds: MutableList<ButtonBackground>,
    remoteConfigMainButtonsContainer: RemoteConfigMainButtonsContainer,
    background: String?
): ButtonBackground {
    // A report is sent on every call, so one report goes out for each button whose slot lacks a
    // known background.
    ErrorReporter.reportError(IllegalStateException("Unknown background color for main buttons: $background"))
    // Example: with six backgrounds in the enum and two claimed by slots, the first four fallback
    // buttons get the remaining four in enum order, and any later one gets a random value that may
    // repeat a color.
    return allButtonBackgrounds.removeFirstOrNull() ?: ButtonBackground.values().random()
}

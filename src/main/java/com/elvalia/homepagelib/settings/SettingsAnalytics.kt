/*
 * Stateless logger that turns each settings-screen action into one EventBox.log call, using a
 * fixed event name from the private constants at the end of the file. Callers invoke one method
 * per user action. Nothing is buffered or checked here, so calling a method twice logs two events.
 */
package com.elvalia.homepagelib.settings

import com.elvalia.homepagelib.HomePageType
import net.elvalia.analyticslib.eventbox.EventBox

internal object SettingsAnalytics {

    fun trackContactClick() {
        EventBox.log(PARAM_SETTINGS_CONTACT)
    }

    fun trackClosed() {
        EventBox.log(PARAM_SETTINGS_CLOSED)
    }

    fun trackViewed() {
        EventBox.log(PARAM_SETTINGS_VIEWED)
    }

    /**
     * The only event with a parameter: switchedFrom carries the type passed in, so callers must
     * read the home page type before toggling it.
     */
    fun trackHomepageStyleSwitched(switchedFrom: HomePageType) {
        EventBox.log(PARAM_SETTINGS_HOMEPAGE_STYLE, "switchedFrom" to switchedFrom)
    }

    fun trackManagePaymentClick() {
        EventBox.log(PARAM_SETTINGS_MANAGE_PAYMENT)
    }

    fun trackPrivacyClick() {
        EventBox.log(PARAM_SETTINGS_PRIVACY)
    }

    fun trackProClick() {
        EventBox.log(PARAM_SETTINGS_PRO)
    }

    fun trackRateClick() {
        EventBox.log(PARAM_SETTINGS_RATE)
    }

    fun trackShareClick() {
        EventBox.log(PARAM_SETTINGS_SHARE)
    }

    fun trackTermsClick() {
        EventBox.log(PARAM_SETTINGS_TERMS)
    }
}

private const val PARAM_SETTINGS_VIEWED = "settings_viewed"
private const val PARAM_SETTINGS_CLOSED = "settings_closed"
private const val PARAM_SETTINGS_RATE = "settings_rate"
private const val PARAM_SETTINGS_SHARE = "settings_share"
private const val PARAM_SETTINGS_CONTACT = "settings_contact"
private const val PARAM_SETTINGS_PRO = "settings_pro"
private const val PARAM_SETTINGS_TERMS = "settings_terms"
private const val PARAM_SETTINGS_PRIVACY = "settings_privacy"
private const val PARAM_SETTINGS_HOMEPAGE_STYLE = "settings_homepage_style"
private const val PARAM_SETTINGS_MANAGE_PAYMENT = "settings_manage_payment"

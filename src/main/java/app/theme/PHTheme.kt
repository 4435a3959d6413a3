/*
 * Holds optional color strings for the splash, premium and support screens; each field defaults to
 * null when no color is set.
 */
package app.theme

data class PHTheme(
    var splashBackgroundColor: String? = null,
    var splashTitleColor: String? = null,

    var premiumBackgroundColor: String? = null,
    var premiumIconsColor: String? = null,

    var premiumCtaBackgroundColor: String? = null,
    var premiumCtaTextColor: String? = null,

    var premiumPrimaryTextColor: String? = null,
    var premiumSecondaryTextColor: String? = null,

    var supportSendBtnBgColor: String? = null,
    var supportSendBtnTextColor: String? = null
)

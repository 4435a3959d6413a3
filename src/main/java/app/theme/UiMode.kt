/*
 * Maps the configuration's night bits to DARK only for UI_MODE_NIGHT_YES; unset or no-night values
 * give LIGHT.
 */
package app.theme

import android.content.Context
import android.content.res.Configuration
import com.telriro.premiumhelper.util.theme.UiMode

fun Context.getUiMode(): UiMode {
    val uiModeType = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return if (uiModeType == Configuration.UI_MODE_NIGHT_YES) {
        UiMode.DARK
    } else {
        UiMode.LIGHT
    }
}

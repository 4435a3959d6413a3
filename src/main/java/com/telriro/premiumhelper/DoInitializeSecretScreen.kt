/*
 * Runs one initialization step in a fixed order: it sets up the helper's components, starts the
 * event tracker, constructs a secret-screen manager and then initializes the secret config. The
 * manager and the config both read the same application and prefs from the helper.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.ui.settings.secret.PhSecretScreenManager
import kotlinx.coroutines.CoroutineScope

class DoInitializeSecretScreen(private val helper: PremiumHelper) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // This call comes first, ahead of the tracker start and the secret-screen setup below.
        PremiumHelper.initComponents(helper)

        helper.eventTracker.start()
        // The new manager is not stored, so only its constructor runs here.
        PhSecretScreenManager(
            PremiumHelper.getApplication(helper),
            prefs = PremiumHelper.getPrefs(helper),
            cache = PremiumHelper.getCache(helper)
        )
        helper.secretConfig.initialize(
            PremiumHelper.getApplication(helper),
            prefs = PremiumHelper.getPrefs(helper)
        )
    }
}

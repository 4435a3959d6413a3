/*
 * Turns incoming links into DeepLinkResult values. A link can come from Firebase Dynamic Links or
 * from a notification extra on the launching Intent. listenForDeepLink resolves the intent through
 * Firebase, then handleResolvedLink picks the source and passes the string to parseDeepLink. That
 * method accepts only the fixed prefix and runs DeepLinkParser and then the handler registry.
 */
package app.deeplink2

import android.content.Intent
import android.net.Uri
import app.deeplink3.DeepLinkParser
import app.deeplinkhandler.DeepLinkHandlerRegistry
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.elvalia.deeplinklib.model.DeepLinkResult

typealias DeepLinkResultListener = (DeepLinkResult?) -> Unit

private const val notificationDeepLinkExtra = "notificationDeepLink"

private const val deepLinkPrefix = "https://deeplink.example/"

class DeepLinkManager private constructor() {

    private val uriParser = DeepLinkParser()
    private val handlerRegistry = DeepLinkHandlerRegistry()

    companion object {

        @Volatile
        private var instance: DeepLinkManager? = null

        // Each call builds a fresh, unshared manager. Only getInstance caches one.
        fun createInstance(): DeepLinkManager {
            return DeepLinkManager()
        }

        fun getInstance(): DeepLinkManager {
            // This is double-checked locking: the @Volatile read skips the lock once the instance
            // is set, and the second check under the lock stops two threads from each creating
            // one.
            return instance ?: run {
                synchronized(this) {
                    instance ?: run {
                        val deepLinkManager = createInstance()
                        instance = deepLinkManager
                        return@run deepLinkManager
                    }
                }
            }
        }

        private fun handleResolvedLink(
            manager: DeepLinkManager,
            listener: DeepLinkResultListener,
            intent: Intent,
            linkData: PendingDynamicLinkData?
        ) {
            // Firebase link data wins over the notification extra. A null link becomes an empty
            // string, which fails the prefix test, so the listener receives null. When neither
            // source is present, the listener is not called.
            if (linkData != null) {
                listener.invoke(
                    manager.parseDeepLink(
                        (linkData.link ?: Uri.EMPTY).toString()
                    )
                )
            } else if (intent.hasExtra(notificationDeepLinkExtra)) {
                val deepLink = intent.extras?.getString(notificationDeepLinkExtra) ?: ""
                val deepLinkResult = manager.parseDeepLink(deepLink)
                // Removing the extra keeps a later pass over the same intent from reporting the
                // notification link twice.
                intent.removeExtra(notificationDeepLinkExtra)
                listener.invoke(deepLinkResult)
            }
        }
    }

    /**
     * Parses deep link string to deep link result
     */
    fun parseDeepLink(deepLink : String) : DeepLinkResult? {

        if(deepLink.startsWith(deepLinkPrefix)){
            val uri = Uri.parse(deepLink)
            val deepLinkData = uriParser.parseDeepLink(uri)
            val deepLinkResultCreator = handlerRegistry.findHandler(deepLinkData)
            // If no handler matches, or the handler returns null, the raw string and parsed data
            // are wrapped as undefined rather than dropped.
            return deepLinkResultCreator?.createResult(deepLinkData) ?: DeepLinkResult.UndefinedDeepLinkData(deepLink, deepLinkData)
        }

        return null
    }

    /**
     * Listens for deep link
     */
    fun listenForDeepLink(intent: Intent, deepLinkResultListener: DeepLinkResultListener) {
        // If Firebase is unavailable, getInstance throws and the error is swallowed, so the
        // listener is never called. No failure listener is attached either.
        val instance = runCatching { FirebaseDynamicLinks.getInstance() }.getOrNull()
        instance?.getDynamicLink(intent)?.addOnSuccessListener { linkData ->
            handleResolvedLink(this, deepLinkResultListener, intent, linkData)
        }
    }
}

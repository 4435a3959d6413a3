/*
 * Builds the map of default config values on Dispatchers.Default. Entries parsed from an optional
 * XML resource go in first, and the given defaults map then overwrites any equal keys. A failed
 * XML parse is reported to the optional error callback and leaves only the map entries.
 */
package com.elvalia.remoteconfiglib

import android.content.Context
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

internal class DefaultsProviderDataSource(
    private val context: Context,
    private val defaults: RemoteConfigParameters,
    private val errorCallback: ErrorCallback?
) {

    suspend fun createDefaultsMap(): Map<String, Any> = withContext(Dispatchers.Default) {
        val defaultsMap = LinkedHashMap<String, Any>()
        // try parsing xml
        defaults.xmlResId?.let { xmlResId ->
            try {
                DefaultsXmlParser.getDefaultsFromXml(context, xmlResId)?.let { it1 ->
                    defaultsMap.putAll(
                        it1
                    )
                }
            } catch (e: TimeoutCancellationException) {
                // A timeout is a kind of cancellation, so catching it first reports it as a parse
                // error instead of rethrowing it.
                errorCallback?.onError(IllegalStateException("Can not parse given remote config defaults xml."))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorCallback?.onError(IllegalStateException("Can not parse given remote config defaults xml."))
            }
        }

        // overwrite xml data with given defaults map
        defaultsMap.putAll(defaults.defaultsMap)
        defaultsMap
    }
}

package app.deeplink2

import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.api.internal.TaskApiCall
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Stands for Google Play services' answer to Firebase Dynamic Links' lookup, which the library
 * sends to Play services with the intent's data (absent here, so the lookup never completes): no
 * dynamic link is found, and the task succeeds with none. Other Play services calls go on as the
 * library makes them. Given to every run in robolectric.properties.
 */
@Implements(GoogleApi::class)
class ShadowDynamicLinkLookup {
    @RealObject
    private lateinit var googleApi: GoogleApi<*>

    @Implementation
    @Suppress("UNCHECKED_CAST")
    fun <TResult, A : Api.AnyClient> doWrite(call: TaskApiCall<A, TResult>): Task<TResult> {
        if (googleApi.api.name == "DynamicLinks.API") return Tasks.forResult(null as TResult)
        return reflector(GoogleApiReflector::class.java, googleApi).doWrite(call) as Task<TResult>
    }

    @ForType(GoogleApi::class)
    private interface GoogleApiReflector {
        @Direct
        fun doWrite(call: TaskApiCall<*, *>): Task<*>
    }
}

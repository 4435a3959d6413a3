package net.elvalia.analyticslib.eventbox

import android.app.Application
import android.os.Build
import android.os.Bundle
import com.elvalia.myapp.event.CommonEventParamsInterceptor
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

// The plain Application until PhotoLibApplication builds. Firebase Analytics starts under
// Robolectric but collects nothing without a google-services configuration, so the shadow below
// records what reaches its logEvent.
@Config(
    application = Application::class,
    shadows = [EventBoxTest.ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.google.firebase.analytics"]
)
@RunWith(RobolectricTestRunner::class)
class EventBoxTest {

    @Implements(FirebaseAnalytics::class)
    class ShadowFirebaseAnalytics {
        @Implementation
        fun logEvent(name: String, params: Bundle?) {
            logged.add(name to params)
        }

        companion object {
            val logged = CopyOnWriteArrayList<Pair<String, Bundle?>>()
        }
    }

    @Test
    fun sentEventGetsCommonParamsAndReachesFirebase() {
        EventBox.install(
            EventSender.Builder(RuntimeEnvironment.getApplication())
                .addReporter(EventReporter(EventReporter.Destination.FirebaseDestination()))
                .addInterceptor(CommonEventParamsInterceptor())
                .build()
        )

        EventBox.send(Event.Builder(eventId = "lib_apply").addParam("module" to "magic").build())

        val deadline = System.currentTimeMillis() + 30_000
        while (ShadowFirebaseAnalytics.logged.none { it.first == "lib_apply" } && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        val params = ShadowFirebaseAnalytics.logged.first { it.first == "lib_apply" }.second!!
        assertEquals("magic", params.getString("module"))
        assertEquals(Build.VERSION.SDK_INT.toLong(), params.getLong("os_version"))
        assertNotNull(params.getString("language"))
        assertNotNull(params.getString("mySessionId"))
    }
}

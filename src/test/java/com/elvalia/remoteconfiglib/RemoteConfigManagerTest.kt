/*
 * A Robolectric test builds RemoteConfigOptions with defaults from two library configs plus one
 * long value, and initializes RemoteConfigManager with them. It checks that defaults are answered
 * until a fetched file left on disk is activated through fetch(). awaitSync polls a SyncStatus
 * flow until it leaves PROCESSING, idling the main looper between reads.
 */
package com.elvalia.remoteconfiglib

import android.os.Looper
import app.weltevel.BackendHostConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sticker.collection.StickerLibConfig

@RunWith(RobolectricTestRunner::class)
class RemoteConfigManagerTest {

    @Test
    fun answersDefaultsUntilAFetchedValueIsActivated() {
        val app = RuntimeEnvironment.getApplication()
        // The defaults from both library configs and the force_update_min_version entry are spread
        // into one vararg list of key/value pairs.
        val manager = RemoteConfigOptions.Builder(app)
            .addValues(
                *StickerLibConfig.getPrimaryCategoryPairs(),
                *BackendHostConfig.getDefaultConfig(),
                *arrayOf<Pair<String, Any?>>("force_update_min_version" to 120L)
            )
            .setErrorCallback { }
            .build(FetchType.Default)
        RemoteConfigManager.initialize(manager)
        assertEquals(SyncStatus.COMPLETED, awaitSync(manager.observeSyncStatus()))

        // Before any fetch, the backend host and primary category come from the defaults.
        assertEquals("api.photo-service.example", RemoteConfigManager.getString("lyrebird_backend_host"))
        assertEquals("1", RemoteConfigManager.getString("primary_category_id"))
        assertEquals(120L, RemoteConfigManager.getConfigLong("force_update_min_version"))

        // What a fetch from the server leaves on the device.
        File(app.filesDir, FirebaseRemoteConfig.FETCHED_FILE)
            .writeText("""{"configs":{"lyrebird_backend_host":"https://photos.test/v1"},"fetch_time":1}""")
        assertEquals(SyncStatus.COMPLETED, awaitSync(RemoteConfigManager.fetch()))

        assertEquals("https://photos.test/v1", RemoteConfigManager.getString("lyrebird_backend_host"))
        assertEquals("photos.test", BackendHostConfig.backendHost)
        assertEquals("1", RemoteConfigManager.getString("primary_category_id"))
    }

    private fun awaitSync(status: Flow<SyncStatus>): SyncStatus {
        // Up to 500 reads, sleeping 10 ms between them, so about 5 s before failing.
        repeat(500) {
            // Task listeners run on the main looper.
            shadowOf(Looper.getMainLooper()).idle()
            val current = runBlocking { status.first() }
            if (current != SyncStatus.PROCESSING) return current
            Thread.sleep(10)
        }
        // fail throws, so the return below only satisfies the declared SyncStatus type.
        fail("remote config did not sync")
        return SyncStatus.FAILED
    }
}

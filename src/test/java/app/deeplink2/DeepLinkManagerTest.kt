/*
 * Tests how the shared DeepLinkManager parses link strings into DeepLinkResult values. Known app
 * links map to typed results with their query parameters. An unknown path on the same host gives
 * UndefinedDeepLinkData, and a link on another host gives null.
 */
package app.deeplink2

import com.elvalia.deeplinklib.DeepLinks
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.deeplinklib.model.DeepLinkType
import com.elvalia.deeplinklib.model.filter.DeepLinkFilterType
import com.elvalia.deeplinklib.model.segmentation.DeepLinkSegmentationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeepLinkManagerTest {

    private val manager = DeepLinkManager.getInstance()

    @Test
    fun appDeepLinksParseToTheirResults() {
        assertEquals(
            DeepLinkResult.SegmentationDeepLinkData(tab = DeepLinkSegmentationType.MOTION),
            manager.parseDeepLink(DeepLinks.MOTION.uri)
        )
        // The query carries both the tab and the id. glitch maps to DeepLinkFilterType.GLITCH, and
        // the id stays the string "7".
        assertEquals(
            DeepLinkResult.FilterDeepLinkData(tab = DeepLinkFilterType.GLITCH, glitchId = "7"),
            manager.parseDeepLink("https://deeplink.example/filter?tab=glitch&glitchId=7")
        )
        assertEquals(DeepLinkResult.BgMixerDeepLinkData, manager.parseDeepLink(DeepLinks.BG_MIXER.uri))
    }

    @Test
    fun unknownLinkIsUndefinedAndForeignLinkIsNull() {
        val undefined = manager.parseDeepLink("https://deeplink.example/no_such_tool?x=1")
        assertTrue(undefined is DeepLinkResult.UndefinedDeepLinkData)
        // Even an undefined result wraps a deep link object, and its type is UNDEFINED.
        assertEquals(DeepLinkType.UNDEFINED, (undefined as DeepLinkResult.UndefinedDeepLinkData).deepLinkObject.deepLinkType)
        // A different host is not recognised at all, so the result is null rather than undefined.
        assertNull(manager.parseDeepLink("https://other.example/filter"))
    }
}

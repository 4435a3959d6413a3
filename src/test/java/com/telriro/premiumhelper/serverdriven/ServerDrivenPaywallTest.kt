/*
 * Drives the server-driven paywall against a local content server. Route-manager initialisation
 * loads the layout, after which ServerDrivenIntentProvider's RELAUNCH intent points at
 * ServerDrivenActivity. The test opens that activity twice and reads its Compose semantics tree to
 * find texts and click actions. It checks that Close finishes the activity and that Continue
 * leaves it open with the user not premium. Each helper acts and then advances frames so that
 * Compose can recompose.
 */
package com.telriro.premiumhelper.serverdriven

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import app.core.AppVersionProvider
import com.telriro.premium.delegate.PremiumScreenType
import com.telriro.premiumhelper.DoInitializeRouteManagerJob
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
import localserver.LocalContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerDrivenPaywallTest {

    private val server = LocalContentServer()
    @After fun tearDown() = server.stop()

    @Test
    fun servedLayoutShowsItsCloseClosesAndItsRefusedPurchaseLeavesTheUserUnpaid() {
        val app = RuntimeEnvironment.getApplication()
        AppVersionProvider.baseUrl = server.start()
        val helper = PremiumHelper.getInstance()
        // runBlocking waits for the initialisation job to finish, so helper.layoutManager is set
        // before it is read below.
        runBlocking { DoInitializeRouteManagerJob(helper)(this) }

        // The layout is loaded, so the intent provider now gives the server-driven screen.
        val intent = ServerDrivenIntentProvider(helper.layoutManager!!).createIntent(app, PremiumScreenType.RELAUNCH, null)
        assertEquals(ServerDrivenActivity::class.java.name, intent!!.component!!.className)

        val closed = open(intent)
        assertTrue(nodes(closed).any { "Unlock all PRO tools" in texts(it) })
        click(closed, "Close")
        assertTrue(closed.isFinishing)

        // The billing stand-in lists the offer and refuses its purchase: the screen stays, unpaid.
        val cta = open(intent)
        Thread.sleep(300) // the offer loads on the IO dispatcher
        click(cta, "Continue")
        assertFalse(cta.isFinishing)
        assertFalse(helper.isPremium())
    }

    /**
     * setup drives the activity through create, start and resume; frames then lets the first
     * composition settle before any nodes are read.
     */
    private fun open(intent: Intent): Activity = Robolectric.buildActivity(ServerDrivenActivity::class.java, intent).setup().get().also { frames() }
    /**
     * 30 steps of 16 ms move the main looper clock 480 ms forward, which runs frame callbacks and
     * delayed work.
     */
    private fun frames() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /**
     * find walks the view tree depth-first and returns the first view that is a Compose
     * RootForTest; the !! fails the test if the window holds no composition. With merging enabled,
     * a button's label shows up on the clickable node itself.
     */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        fun find(view: View): RootForTest? = view as? RootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    /**
     * Nodes without a Text property give an empty list instead of throwing.
     */
    private fun texts(node: SemanticsNode) = node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text }

    private fun click(activity: Activity, text: String) {
        // first throws if no node has the text. OnClick is invoked directly without touch input,
        // and frames then lets the result settle.
        nodes(activity).first { text in texts(it) }.config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }
}

/*
 * Checks that each of ActionBottomSheetDialog's two buttons reports its own result to the listener
 * registered for the "exit" key. Every round uses a new activity, listener and sheet, then idles
 * the main looper so the sheet shows before its button is clicked. The results must arrive in
 * order, primary then secondary.
 */
package com.elvalia.dialogslib.actionbottomsheet

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.elvalia.dialogslib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionBottomSheetDialogTest {

    @Test
    fun eachButtonReturnsItsResult() {
        val results = mutableListOf<ActionBottomSheetResult>()
        listOf(R.id.actionBtnPrimary, R.id.actionBtnSecondary).forEach { buttonId ->
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            ActionBottomSheetDialog.setResultListener("exit", activity.supportFragmentManager, activity) {
                results += it
            }
            // The last argument, "exit", matches the key the listener was registered with.
            val data = ActionBottomSheetData(android.R.string.dialog_alert_title, 0, android.R.string.ok, android.R.string.cancel, false, "exit")
            val sheet = ActionBottomSheetDialog.newInstance(data)
            sheet.show(activity.supportFragmentManager, "sheet")
            // Idling commits the show transaction; until then requireView would throw.
            shadowOf(Looper.getMainLooper()).idle()

            sheet.requireView().findViewById<android.view.View>(buttonId).performClick()
            // Idling again lets the fragment result reach the listener.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(ActionBottomSheetResult.PrimaryBtnClick, ActionBottomSheetResult.SecondaryBtnClick), results)
    }
}

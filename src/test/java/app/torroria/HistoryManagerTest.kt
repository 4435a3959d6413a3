/*
 * Checks HistoryManager's undo path through its result stream. The test records every Completed
 * result, sets an initial bitmap, caches a second one and then loads the previous history. After
 * each step it waits for one more Completed result. The third result must carry the very first
 * bitmap instance, with undo off and redo on.
 */
package app.torroria

import android.graphics.Bitmap
import com.elvalia.photoeditorlib.history.data.BitmapRequest
import com.elvalia.photoeditorlib.history.data.CacheResult
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryManagerTest {

    @Test
    fun undoGoesBackToTheInitialBitmap() {
        // The observer subscribes before any request is made, so the first Completed result cannot
        // be missed.
        val results = HistoryManager.resultSubject.filter { it is CacheResult.Completed }.test()
        val initial = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

        HistoryManager.setBitmapRequest(BitmapRequest.create(initial))
        results.awaitCount(1)
        HistoryManager.cacheAsync(BitmapRequest.create(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        results.awaitCount(2)
        HistoryManager.loadPreviousHistory()
        results.awaitCount(3)

        val undone = results.values()[2] as CacheResult.Completed
        // assertSame checks object identity, so undo must hand back the original bitmap instance,
        // not an equal copy.
        assertSame(initial, undone.cacheResultData?.bitmap)
        assertFalse(undone.historyViewState.isUndoEnabled)
        assertTrue(undone.historyViewState.isRedoEnabled)
    }
}

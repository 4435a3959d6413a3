/*
 * Keeps an undo/redo history of edited bitmaps as two stacks of cache keys: historyKeys, whose
 * last key is the state on show, and pendingKeys, whose last key is the next redo. Bitmaps are
 * stored through MemoryBitmapCache and DiskBitmapCache and looked up in memory first. Every save
 * and load runs on Schedulers.single(), so queued calls run one after another. Each reports
 * through resultSubject, usually Loading and then Completed, Failed or CriticallyFailed.
 * setBitmapRequest starts a session with a first entry, cacheAsync adds states, the load methods
 * move between them, and reset ends the session.
 */
package app.torroria

import android.content.Context
import com.elvalia.photoeditorlib.history.data.BitmapRequest
import com.elvalia.photoeditorlib.history.data.CacheResult
import com.elvalia.photoeditorlib.history.data.CacheResultData
import com.elvalia.photoeditorlib.history.data.Cacheable
import com.elvalia.photoeditorlib.history.data.CachedData
import com.elvalia.photoeditorlib.history.data.CachedInfo
import com.elvalia.photoeditorlib.main.HistoryViewState
import app.bitmapcache.DiskBitmapCache
import app.bitmapcache.MemoryBitmapCache
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

object HistoryManager {

    /**
     * Undo stack whose last key is the state on show, so undo needs at least two entries.
     */
    private val historyKeys = ArrayList<String>()
    /**
     * Redo stack filled by undo; the last key is the one a redo restores, and a successful new
     * save empties it.
     */
    private val pendingKeys = ArrayList<String>()

    /**
     * Key of the bitmap most recently saved or loaded, emptied on reset.
     */
    private var currentKey: String = ""

    private val compositeDisposable = CompositeDisposable()
    /**
     * Saves and loads emit Loading on each attempt and then one outcome; disk evictions emit a
     * Completed with no bitmap.
     */
    val resultSubject: PublishSubject<CacheResult> = PublishSubject.create<CacheResult>()

    fun loadLatestHistory() {
        // A null result fails the Single and is handled by the error callback
        compositeDisposable += Single.fromCallable<CacheResultData?> {
            resultSubject.onNext(CacheResult.Loading)

            if (historyKeys.isEmpty()) {
                return@fromCallable null
            }
            // A key found in neither cache is dropped, so the retry below moves on to the key
            // before it instead of asking for the same key forever.
            val key = historyKeys.last()
            loadCachedResult(key).also { if (it == null) historyKeys.remove(key) }
        }
            .subscribeOn(Schedulers.single())
            .observeOn(Schedulers.trampoline())
            .subscribe(
                { cacheResultData -> publishResult(cacheResultData) },
                {
                    // Retry, moving the latest pending key back into history when history is empty
                    if (historyKeys.isNotEmpty()) {
                        loadLatestHistory()
                    } else if (pendingKeys.isNotEmpty()) {
                        // Example: history [a] with a missing from both caches becomes empty, so
                        // pending [b, c] becomes history [c] and the retry loads c.
                        historyKeys.add(pendingKeys.removeAt(pendingKeys.lastIndex))
                        loadLatestHistory()
                    } else {
                        // Reached only when both stacks are empty, so nothing is left to show.
                        resultSubject.onNext(CacheResult.CriticallyFailed)
                    }
                }
            )
    }

    fun loadLatestPending() {
        compositeDisposable += Single.fromCallable<CacheResultData?> {
            resultSubject.onNext(CacheResult.Loading)

            if (pendingKeys.isEmpty()) {
                return@fromCallable null
            }
            // Redo moves the key into history only after its bitmap was found, so a failed load
            // leaves both stacks as they were; e.g. history [a] and pending [b] become [a, b] and
            // [], turning undo on and redo off.
            loadCachedResult(pendingKeys.last())
        }
            .subscribeOn(Schedulers.single())
            .observeOn(Schedulers.trampoline())
            .subscribe(
                { cacheResultData ->
                    if (cacheResultData != null) {
                        pendingKeys.removeLastOrNull()?.let {
                            historyKeys.add(it)
                        }
                    }
                    publishResult(cacheResultData)
                },
                { resultSubject.onNext(CacheResult.Failed) }
            )
    }

    fun loadPreviousHistory() {
        compositeDisposable += Single.fromCallable<CacheResultData?> {
            resultSubject.onNext(CacheResult.Loading)

            if (historyKeys.size < 2) {
                return@fromCallable null
            }
            // Undo loads the entry before the current one; e.g. history [a, b] shows a and moves b
            // to pending, turning undo off and redo on.
            loadCachedResult(historyKeys[historyKeys.size - 2])
        }
            .subscribeOn(Schedulers.single())
            .observeOn(Schedulers.trampoline())
            .subscribe(
                { cacheResultData ->
                    if (cacheResultData != null) {
                        historyKeys.removeLastOrNull()?.let {
                            pendingKeys.add(it)
                        }
                    }
                    publishResult(cacheResultData)
                },
                { resultSubject.onNext(CacheResult.Failed) }
            )
    }

    private fun publishResult(cacheResultData: CacheResultData?) {
        if (cacheResultData != null) {
            // Button states are read after the caller has updated the stacks, so they match the
            // bitmap being published.
            resultSubject.onNext(
                CacheResult.Completed(
                    HistoryViewState(
                        isUndoEnabled = historyKeys.size > 1,
                        isRedoEnabled = pendingKeys.isNotEmpty()
                    ),
                    cacheResultData
                )
            )
        } else {
            resultSubject.onNext(CacheResult.Failed)
        }
    }

    fun initialize(context: Context) {
        DiskBitmapCache.init(context)
    }

    fun cacheAsync(cacheable: Cacheable) {
        // Saving shares the single-thread scheduler with the loads, so it runs in order with them.
        compositeDisposable += Single.fromCallable {
            cacheBitmap(cacheable)
        }
            .subscribeOn(Schedulers.single())
            .observeOn(Schedulers.trampoline())
            .subscribe(
                { onBitmapCached() },
                { onCacheFailed() }
            )
    }

    private fun cacheBitmap(cacheable: Cacheable) {
        resultSubject.onNext(CacheResult.Loading)

        val cachedData = cacheable.toCachedData()

        // The memory copy is kept even when the disk save below fails.
        MemoryBitmapCache.put(cachedData.cachedInfo.bitmapKey, cachedData)

        // Only a successful disk save records the key and drops the redo entries, deleting their
        // bitmaps from both caches since no redo can reach them any more.
        if (DiskBitmapCache.saveData(cachedData)) {
            currentKey = cachedData.cachedInfo.bitmapKey
            historyKeys.add(currentKey)

            pendingKeys.forEach {
                MemoryBitmapCache.remove(it)
                DiskBitmapCache.removeBitmap(it)
            }
            pendingKeys.clear()
        } else {
            return
        }
    }

    private fun onBitmapCached() {
        resultSubject.onNext(
            CacheResult.Completed(
                HistoryViewState(
                    isUndoEnabled = historyKeys.size > 1,
                    isRedoEnabled = pendingKeys.isNotEmpty()
                ),
                null
            )
        )
    }

    private fun onCacheFailed() {
        resultSubject.onNext(CacheResult.Failed)
    }

    fun setBitmapRequest(bitmapRequest: BitmapRequest) {
        // Keys the disk cache evicts are taken out of both stacks.
        DiskBitmapCache.onEvictListener = { key ->
            removeKey(key)
        }
        resetToDefaults()
        // The request becomes the first history entry of the new session.
        cacheAsync(bitmapRequest)
    }

    private fun removeKey(key: String) {
        // Runs on the same scheduler as saves and loads, so the stacks never change in the middle
        // of one of them.
        Schedulers.single().scheduleDirect {
            historyKeys.remove(key)
            pendingKeys.remove(key)

            resultSubject.onNext(
                CacheResult.Completed(
                    HistoryViewState(
                        isUndoEnabled = historyKeys.size > 1,
                        isRedoEnabled = pendingKeys.isNotEmpty()
                    ),
                    null
                )
            )
        }
    }

    private fun resetToDefaults() {
        historyKeys.clear()
        pendingKeys.clear()
        currentKey = ""
    }

    fun reset() {
        resultSubject.onNext(CacheResult.Loading)

        DiskBitmapCache.onEvictListener = null
        resetToDefaults()

        // Cancels queued and running work but, unlike dispose, lets later calls add new work to
        // the same container.
        compositeDisposable.clear()

        MemoryBitmapCache.clear()

        // Clearing the disk runs in the background, and the caller does not wait for it.
        Completable.fromAction {
            DiskBitmapCache.clearCache()
        }
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe()
    }

    private fun findCachedData(key: String): CachedData? {
        // find in memory
        val inMemory = MemoryBitmapCache.get(key)
        if (inMemory != null) return inMemory

        // find in disk
        val inDisk = DiskBitmapCache.getBitmap(key)
        // A disk hit is wrapped with a new CachedInfo for the key, because only the bitmap comes
        // back from disk.
        inDisk?.let { return CachedData(inDisk, CachedInfo(key)) }

        return null
    }

    private fun loadCachedResult(key: String): CacheResultData? {
        val cachedData = findCachedData(key)

        if (cachedData == null) {
            return null
        }

        // The loaded key becomes currentKey before the caller decides whether to move it between
        // the stacks.
        currentKey = cachedData.cachedInfo.bitmapKey
        return CacheResultData(
            bitmap = cachedData.bitmap
        )
    }
}

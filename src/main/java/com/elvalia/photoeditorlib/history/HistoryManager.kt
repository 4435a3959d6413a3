/*
 * Keeps an undo/redo history of edited bitmaps as two key stacks, with each bitmap stored in a
 * memory cache and a disk cache. put and putFirst push a new state and drop the redo branch.
 * getPrev and getNext move a key between the stacks once the neighbouring state has loaded, and
 * getLast reloads the top state. Those four queue work on one shared single-thread scheduler and
 * report Loading, then Completed, Failed or CriticallyFailed, through the one subject from
 * getResultStream.
 */
package com.elvalia.photoeditorlib.history

import android.content.Context

import cache.DiskCache
import cache.MemoryCache

import com.elvalia.photoeditorlib.history.data.BitmapRequest
import com.elvalia.photoeditorlib.history.data.CacheResult
import com.elvalia.photoeditorlib.history.data.CacheResultData
import com.elvalia.photoeditorlib.history.data.Cacheable
import com.elvalia.photoeditorlib.history.data.CachedData
import com.elvalia.photoeditorlib.history.data.CachedInfo
import com.elvalia.photoeditorlib.main.HistoryViewState

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

object HistoryManager {

    /**
     * Undo stack whose last key is the state on screen, so stepping back needs at least two
     * entries.
     */
    private val keyList = ArrayList<String>()

    /**
     * Redo stack whose last key is the next state getNext restores.
     */
    private val redoKeyList = ArrayList<String>()
    private var currentKey = ""
    /**
     * clear() disposes everything held here, which cancels queued history work.
     */
    private val disposables = CompositeDisposable()

    private val resultSubject = PublishSubject.create<CacheResult>()


    fun getResultStream(): PublishSubject<CacheResult> = resultSubject

    fun getNext() {
        disposables +=
            Single.fromCallable { loadNextData() }
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.single())
                .subscribe(
                    {
                        it?.let {
                            // A key moves from redo to undo only after its bitmap has loaded, so a
                            // failed load leaves both stacks as they were. For example, keyList
                            // [a,b] with redo [c] loads c and becomes keyList [a,b,c] with an
                            // empty redo.
                            redoKeyList.removeLastOrNull()?.let { key -> keyList.add(key) }
                        }
                        emitCacheResult(it)
                    },
                    {
                        resultSubject.onNext(CacheResult.Failed)
                    }
                )
    }

    private fun loadNextData(): CacheResultData? {
        resultSubject.onNext(CacheResult.Loading)
        // Reads the redo top without removing it, because the move happens in the subscriber.
        return  redoKeyList.takeIf { it.isNotEmpty() }?.let { keys ->
            loadResultData(keys.last())
        }
    }

    fun getPrev() {
        disposables +=
            Single.fromCallable { loadPrevData() }
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.single())
                .subscribe(
                    {
                        it?.let {
                            // After the previous state loads, keyList [a,b,c] with an empty redo
                            // becomes [a,b] with redo [c].
                            keyList.removeLastOrNull()?.let { key -> redoKeyList.add(key) }
                        }
                        emitCacheResult(it)
                    },
                    {
                        resultSubject.onNext(CacheResult.Failed)
                    }
                )
    }

    private fun emitCacheResult(cacheResultData: CacheResultData?) {
        if (cacheResultData == null) {
            resultSubject.onNext(CacheResult.Failed)
        } else {
            // The undo flag needs more than one key because the last key is the current state
            // itself.
            resultSubject.onNext(
                CacheResult.Completed(
                    HistoryViewState(
                        keyList.size > 1,
                        redoKeyList.isNotEmpty()
                    ),
                    cacheResultData
                )
            )
        }
    }

    private fun loadPrevData(): CacheResultData? {
        resultSubject.onNext(CacheResult.Loading)
        // With fewer than two keys there is nothing to step back to, and the null result is
        // emitted as Failed.
        return if (keyList.size < 2) {
            null
        } else {
            loadResultData(keyList[keyList.size - 2])
        }
    }

    fun init(context: Context) {
        DiskCache.init(context)
    }

    /**
     * The memory cache receives the item even if the disk add fails. Only a successful disk add
     * records the key and deletes the abandoned redo states from both caches.
     */
    private fun putData(cacheable: Cacheable) {
        resultSubject.onNext(CacheResult.Loading)
        val cachedData = cacheable.toCachedData()
        MemoryCache.put(
            cachedData.cachedInfo.bitmapKey,
            cachedData
        )
        if (DiskCache.addItem(cachedData)) {
            currentKey = cachedData.cachedInfo.bitmapKey
            keyList.add(currentKey)
            redoKeyList.forEach { key ->
                MemoryCache.remove(key)
                DiskCache.removeItem(key)
            }

            redoKeyList.clear()
        }
    }

    fun put(cacheable: Cacheable) {
        disposables +=
            Single.fromCallable { putData(cacheable) }
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.single())
                .subscribe(
                    { _ ->
                        resultSubject.onNext(
                            CacheResult
                                .Completed(
                                    HistoryViewState(
                                        keyList.size > 1,
                                        redoKeyList.isNotEmpty()
                                    ),
                                    null
                                )
                        )
                    },
                    {
                        resultSubject.onNext(CacheResult.Failed)
                    }
                )
    }

    fun putFirst(bitmapRequest: BitmapRequest) {

        // The lambda drops the key it is given from both stacks and publishes the updated
        // undo/redo flags.
        DiskCache.removeData {
            keyList.remove(it)
            redoKeyList.remove(it)
            resultSubject.onNext(
                CacheResult
                    .Completed(
                        HistoryViewState(
                            keyList.size > 1,
                            redoKeyList.isNotEmpty()
                        ),
                        null
                    )
            )
        }

        // The stacks are reset at once, while put is queued, so the new request becomes the first
        // key.
        clearState()
        put(bitmapRequest)
    }

    private fun clearState() {
        keyList.clear()
        redoKeyList.clear()
        currentKey = ""
    }

    fun clear() {
        resultSubject.onNext(CacheResult.Loading)
        // Passing null gives DiskCache.removeData no per-key callback.
        DiskCache.removeData(null)
        clearState()
        disposables.clear()
        MemoryCache.clear()
        // This disk cleanup runs on the io scheduler and is not added to disposables, so a later
        // clear() cannot cancel it.
        Completable.fromCallable {
            clearDiskCache()
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe()
    }

    private fun clearDiskCache() {
        DiskCache.clear()
    }

    private fun loadCachedData(key: String): CachedData? {
        // Memory is tried first. A disk hit is wrapped in a new CachedInfo that carries only the
        // key.
        return MemoryCache.getItem(key) ?: DiskCache.getItem(key)?.let { bitmap ->
            CachedData(
                bitmap,
                CachedInfo(key)
            )
        }
    }

    private fun loadResultData(key: String): CacheResultData? {
        loadCachedData(key)?.let { cachedData ->
            currentKey = cachedData.cachedInfo.bitmapKey
            return CacheResultData(cachedData.bitmap)
        }
        return null
    }

    fun getLast() {
        disposables +=
            Single.fromCallable { loadLastData() }
                .subscribeOn(Schedulers.single())
                .observeOn(Schedulers.single())
                .subscribe(
                    { cacheResultData: CacheResultData? ->
                        emitCacheResult(cacheResultData)
                    },
                    {
                        // Drop the failing key and retry, moving a key back from the redo list when
                        // the history is empty
                        if (keyList.isEmpty().not()) {
                            keyList.removeLastOrNull()
                            getLast()
                        } else if (redoKeyList.isEmpty().not()) {
                            // This branch is reached only when keyList is empty, so the redo top
                            // becomes the only candidate.
                            keyList.add(redoKeyList.removeLast())
                            getLast()
                        } else {
                            // The critical failure is reported only when errors have emptied both
                            // stacks.
                            resultSubject.onNext(CacheResult.CriticallyFailed)
                        }
                    }
                )
    }

    private fun loadLastData(): CacheResultData? {
        resultSubject.onNext(CacheResult.Loading)
        // An empty history returns null, which emits Failed rather than retrying, because only
        // thrown errors reach getLast's retry branch.
        return if (keyList.isEmpty()) {
            null
        } else {
            loadResultData(keyList.last())
        }
    }
}

/*
 * Runs one sync request and returns a Stream of SyncResult values.
 */
package sync2

import stream.Stream

interface SyncRepository {
    fun sync(request: SyncRequest): Stream<SyncResult>
}

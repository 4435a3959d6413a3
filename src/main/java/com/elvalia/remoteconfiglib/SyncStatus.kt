/*
 * Sync progress states emitted by the remote config manager's status flow.
 */
package com.elvalia.remoteconfiglib

enum class SyncStatus {
    PROCESSING,
    COMPLETED,
    FAILED,
    FIREBASE_NOT_SUPPORTED
}

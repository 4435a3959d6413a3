package com.elvalia.remoteconfiglib

/**
 * Periodic also listens for real-time updates and activates the first one.
 */
sealed class FetchType {
    object Default : FetchType()

    object Periodic : FetchType()
}

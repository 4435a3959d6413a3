/*
 * Supplies default connect and read timeouts of 60 seconds each, returned as 60000 milliseconds.
 */
package network

import java.util.concurrent.TimeUnit

object TimeoutDefaults {
    fun getConnectTimeoutMillis(): Long {
        return TimeUnit.SECONDS.toMillis(60)
    }

    fun getReadTimeoutMillis(): Long {
        return TimeUnit.SECONDS.toMillis(60)
    }
}

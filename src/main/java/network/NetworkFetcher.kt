/*
 * Contract for turning one NetworkRequest into a Single of NetworkResponse.
 */
package network

import reactive.Single

interface NetworkFetcher {
    fun fetch(request: NetworkRequest): Single<NetworkResponse>
}

/*
 * Carries only the URL string that a NetworkFetcher fetches.
 */
package network

class NetworkRequest(val url: String)

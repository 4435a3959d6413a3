/*
 * Contract for recording named events and checking whether each was recorded.
 */
package app.analytics3

interface FtueEventTracker {
	fun recordEvent(eventName: String)
	fun hasEvent(eventName: String): Boolean
}

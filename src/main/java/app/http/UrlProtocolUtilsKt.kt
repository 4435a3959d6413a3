/*
 * Sorts ktor protocols by exact, case-sensitive name into secure or WebSocket; "wss" counts as
 * both.
 */
package app.http

import io.ktor.http.URLProtocol

fun URLProtocol.isSecureProtocol() = name == "https" || name == "wss"

fun URLProtocol.isWebSocketProtocol() = name == "ws" || name == "wss"

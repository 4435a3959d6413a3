// Stands for the content host behind AppVersionProvider.baseUrl (catalogue JSON and the files they
// name) and for the backend host's processing endpoints (MagicProcessHandler, SketchHandler), which
// cannot be had here. A small router on the JDK's HttpServer: GET serves files from a folder
// (stubs/content by default) by path; other endpoints are added with route(). In JSON files
// the text {{baseUrl}} is replaced by this server's base URL, since the port is chosen at start.
package localserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class LocalContentServer(private val contentDir: File = defaultContentDir()) {

    companion object {
        /** System property naming the folder that is served; default: stubs/content. */
        const val CONTENT_DIR_PROPERTY = "app.content.dir"
        const val BASE_URL_PLACEHOLDER = "{{baseUrl}}"

        fun defaultContentDir(): File = File(System.getProperty(CONTENT_DIR_PROPERTY) ?: "stubs/content")
    }

    private val routes = LinkedHashMap<String, HttpHandler>()
    private var server: HttpServer? = null

    init {
        // The backend host's endpoints (BackendHostConfig); the setting points at this server.
        route("/artisan/v1/process", MagicProcessHandler())
        route("/sketch", SketchHandler())
    }

    /** Adds an endpoint; the longest matching path prefix (whole segments) wins over the file handler. */
    fun route(pathPrefix: String, handler: HttpHandler): LocalContentServer {
        routes[pathPrefix] = handler
        return this
    }

    /** Binds 127.0.0.1 on a free port and returns the base URL, e.g. http://127.0.0.1:41234 */
    fun start(): String {
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        httpServer.createContext("/") { exchange ->
            try {
                dispatch(exchange)
            } catch (e: Exception) {
                send(exchange, 500, (e.message ?: e.toString()).toByteArray(), "text/plain")
            } finally {
                exchange.close()
            }
        }
        // Requests are answered at once, as a real host does, not one after another.
        httpServer.executor = Executors.newCachedThreadPool()
        httpServer.start()
        server = httpServer
        return baseUrl()
    }

    fun baseUrl(): String {
        val address = checkNotNull(server) { "server not started" }.address
        return "http://${address.address.hostAddress}:${address.port}"
    }

    fun stop() {
        server?.let {
            it.stop(0)
            (it.executor as ExecutorService).shutdown()
        }
        server = null
    }

    private fun dispatch(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        // A prefix matches whole path segments: "/sketch" is no prefix of "/sketch_bg/1.jpg".
        val route = routes.keys.filter { path == it || path.startsWith(it.trimEnd('/') + "/") }
            .maxByOrNull { it.length }
        if (route != null) {
            routes.getValue(route).handle(exchange)
        } else {
            serveFile(exchange, path)
        }
    }

    private fun serveFile(exchange: HttpExchange, path: String) {
        val root = contentDir.canonicalFile
        val file = File(root, path.trimStart('/')).canonicalFile
        if (exchange.requestMethod != "GET" && exchange.requestMethod != "HEAD") {
            send(exchange, 405, ByteArray(0), "text/plain")
            return
        }
        // No path may leave the served folder.
        if (!file.path.startsWith(root.path + File.separator) || !file.isFile) {
            send(exchange, 404, "not found: $path".toByteArray(), "text/plain")
            return
        }
        val type = when (file.extension.lowercase()) {
            "json" -> "application/json"
            else -> URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        }
        exchange.responseHeaders.add("ETag", "\"${file.length()}-${file.lastModified()}\"")
        val body = if (type == "application/json") {
            file.readText().replace(BASE_URL_PLACEHOLDER, baseUrl()).toByteArray()
        } else {
            file.readBytes()
        }
        send(exchange, 200, body, type)
    }

    private fun send(exchange: HttpExchange, code: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        if (exchange.requestMethod == "HEAD") {
            exchange.sendResponseHeaders(code, -1)
            return
        }
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) {
            exchange.responseBody.use { it.write(body) }
        }
    }
}

// Stands for the backend's sketch renderer behind BackendHostConfig.backendHost ("/sketch"), which
// cannot be had here. It takes the app's multipart upload ("image", a JPEG) and answers an SVG traced
// from the image's edges: the picture is scaled to at most 256 px on its long side, edge strength is
// the Sobel gradient of its brightness, and each run of edge pixels in a row becomes one black
// rectangle of the path. A request without an image is a 400.
package localserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.awt.Image
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO
import kotlin.math.abs
import kotlin.math.max

class SketchHandler : HttpHandler {

    override fun handle(exchange: HttpExchange) {
        val image = if (exchange.requestMethod == "POST") {
            MultipartReader.read(exchange)["image"]?.let { ImageIO.read(ByteArrayInputStream(it)) }
        } else null
        val body = if (image == null) {
            exchange.responseHeaders.add("Content-Type", "text/plain")
            "no image".toByteArray().also { exchange.sendResponseHeaders(400, it.size.toLong()) }
        } else {
            exchange.responseHeaders.add("Content-Type", "image/svg+xml")
            trace(image).toByteArray().also { exchange.sendResponseHeaders(200, it.size.toLong()) }
        }
        exchange.responseBody.use { it.write(body) }
    }

    private fun trace(source: BufferedImage): String {
        val scale = minOf(1.0, MAX_SIZE.toDouble() / max(source.width, source.height))
        val width = max(1, (source.width * scale).toInt())
        val height = max(1, (source.height * scale).toInt())
        val small = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        small.graphics.drawImage(source.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null)

        val gray = Array(height) { y ->
            IntArray(width) { x ->
                val rgb = small.getRGB(x, y)
                ((rgb shr 16 and 0xff) * 299 + (rgb shr 8 and 0xff) * 587 + (rgb and 0xff) * 114) / 1000
            }
        }
        fun at(x: Int, y: Int) = gray[y.coerceIn(0, height - 1)][x.coerceIn(0, width - 1)]
        fun isEdge(x: Int, y: Int): Boolean {
            val gx = at(x + 1, y - 1) + 2 * at(x + 1, y) + at(x + 1, y + 1) -
                at(x - 1, y - 1) - 2 * at(x - 1, y) - at(x - 1, y + 1)
            val gy = at(x - 1, y + 1) + 2 * at(x, y + 1) + at(x + 1, y + 1) -
                at(x - 1, y - 1) - 2 * at(x, y - 1) - at(x + 1, y - 1)
            return abs(gx) + abs(gy) > THRESHOLD
        }

        val path = StringBuilder()
        for (y in 0 until height) {
            var x = 0
            while (x < width) {
                if (!isEdge(x, y)) {
                    x++
                    continue
                }
                val start = x
                while (x < width && isEdge(x, y)) x++
                path.append("M$start ${y}h${x - start}v1h-${x - start}z")
            }
        }
        return """<svg xmlns="http://www.w3.org/2000/svg" width="$width" height="$height" """ +
            """viewBox="0 0 $width $height"><path fill="#000000" d="$path"/></svg>"""
    }

    companion object {
        private const val MAX_SIZE = 256
        private const val THRESHOLD = 160
    }
}

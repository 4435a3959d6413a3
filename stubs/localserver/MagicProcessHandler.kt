// Stands for the backend's style renderer behind BackendHostConfig.backendHost ("/artisan/v1/process"),
// which cannot be had here. It takes the app's multipart upload (packageName, image or "nopic",
// styleId with an optional "pro" suffix, cacheKey) and answers the uploaded image restyled by a plain
// colour effect chosen by the style, as a PNG of the same size. An upload is kept under its cacheKey,
// so a later "nopic" request with that key restyles the same image; an unknown key is a 400.
package localserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

class MagicProcessHandler : HttpHandler {

    private val uploads = ConcurrentHashMap<String, BufferedImage>()

    override fun handle(exchange: HttpExchange) {
        if (exchange.requestMethod != "POST") {
            reply(exchange, 405, "POST only".toByteArray(), "text/plain")
            return
        }
        val parts = MultipartReader.read(exchange)
        val styleId = parts["styleId"]?.let { String(it) }
        val cacheKey = parts["cacheKey"]?.let { String(it) }.orEmpty()
        if (styleId.isNullOrEmpty()) {
            reply(exchange, 400, "styleId missing".toByteArray(), "text/plain")
            return
        }
        val image = parts["image"]?.let { ImageIO.read(ByteArrayInputStream(it)) }
            ?.also { if (cacheKey.isNotEmpty()) uploads[cacheKey] = it }
            ?: uploads[cacheKey]
        if (image == null) {
            reply(exchange, 400, "no image for this cacheKey".toByteArray(), "text/plain")
            return
        }
        val out = ByteArrayOutputStream()
        ImageIO.write(restyle(image, styleId), "png", out)
        reply(exchange, 200, out.toByteArray(), "image/png")
    }

    /**
     * One of four plain effects, picked by the style's id; the "pro" mode applies it at full
     * strength, the other mode blends it half with the original.
     */
    private fun restyle(source: BufferedImage, styleId: String): BufferedImage {
        val pro = styleId.endsWith("pro")
        val effect = Math.floorMod(styleId.removeSuffix("pro").hashCode(), 4)
        val result = BufferedImage(source.width, source.height, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until source.height) {
            for (x in 0 until source.width) {
                val rgb = source.getRGB(x, y)
                val r = rgb shr 16 and 0xff
                val g = rgb shr 8 and 0xff
                val b = rgb and 0xff
                val styled = when (effect) {
                    // sepia
                    0 -> intArrayOf(
                        (0.393 * r + 0.769 * g + 0.189 * b).toInt(),
                        (0.349 * r + 0.686 * g + 0.168 * b).toInt(),
                        (0.272 * r + 0.534 * g + 0.131 * b).toInt()
                    )
                    // invert
                    1 -> intArrayOf(255 - r, 255 - g, 255 - b)
                    // posterize to four levels
                    2 -> intArrayOf(r / 64 * 85, g / 64 * 85, b / 64 * 85)
                    // cool blue tint
                    else -> intArrayOf(r / 2, (g * 3) / 4, (b + 255) / 2)
                }.map { it.coerceIn(0, 255) }
                val mixed = if (pro) styled else listOf(r, g, b).zip(styled) { o, s -> (o + s) / 2 }
                result.setRGB(x, y, (mixed[0] shl 16) or (mixed[1] shl 8) or mixed[2])
            }
        }
        return result
    }

    private fun reply(exchange: HttpExchange, code: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}

/*
 * Passes a ByteSource's input stream to SVG.l and wraps the resulting SVG in an SvgDecoder.
 */
package svg

import bytes.ByteSource
import com.caverock.androidsvg.SVG
import svgrender.SvgDocument

object SvgDecoderFactory {
    @JvmStatic
    fun createDecoder(source: ByteSource): SvgDocument {
        return SvgDecoder(svg = SVG.l(source.inputStream()))
    }
}

/*
 * Adapts an androidsvg SVG to SvgDocument, passing size, width, height and viewBox values straight
 * to the wrapped SVG. applyOptions creates a CSS object only when SvgOptionReader.css returns
 * non-null, and toImage hands the SVG and that CSS, possibly null, to an SvgImage of the requested
 * size. Because css is set but never cleared, a later applyOptions that yields no CSS keeps the
 * earlier one.
 */
package svg

import coil3.o_2
import coil3.request.l_2
import com.caverock.androidsvg.SVG
import svgrender.SvgDocument
import svgrender.SvgImage
import svgrender.SvgOptionReader
import svgrender.ViewBoxSizes

class SvgDecoder(private val svg: SVG) : SvgDocument {
    private var css: com.caverock.androidsvg.a_2? = null

    override val width: Float
        get() = svg.h()

    override val height: Float
        get() = svg.f()

    override fun applyWidth(value: String) {
        svg.B(value)
    }

    override fun applyHeight(value: String) {
        svg.y(value)

    }

    override fun applyOptions(options: l_2) {
        SvgOptionReader.css(options)
            ?.let {
                css = com.caverock.androidsvg.a_2()
                css?.a(it)
            }
    }

    override fun viewBox(): SvgDocument.ViewBox? {
        return svg.g()?.let {
            SvgDocument.ViewBox(
                left = it.left,
                top = it.top,
                right = it.right,
                bottom = it.bottom
            )
        }
    }

    /**
     * A null box throws, so the viewBox cannot be removed here; otherwise left and top are passed
     * with width and height from ViewBoxSizes.
     */
    override fun updateViewBox(box: SvgDocument.ViewBox?) {
        if (box == null) {
            throw UnsupportedOperationException()
        }

        svg.z(
            box.left,
            box.top,
            ViewBoxSizes.width(box),
            ViewBoxSizes.height(box)
        )
    }

    override fun toImage(width: Int, height: Int): o_2 {
        return SvgImage(
            svg = svg,
            css = css,
            width = width,
            height = height
        )
    }
}

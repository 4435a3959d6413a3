/*
 * Implements f_2 by returning a new SvgImageDecoder.Factory on each b call.
 */
package svg

import coil3.util.f_2
import svgrender.SvgImageDecoder

class SvgDecoderOptions : f_2 {
    override fun b(): SvgImageDecoder.Factory = SvgImageDecoder.Factory()
}

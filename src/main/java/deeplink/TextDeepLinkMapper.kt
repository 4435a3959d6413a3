/*
 * Builds one TextStyleData from the link's optional fields, each with its own fallback, and wraps
 * it as the only item of a config whose controllerType is PRESET. Every colour goes through
 * toShader, so a missing or unparseable colour switches its part off. In that case the stroke
 * width is 0, the shadow alpha is 0, and the font and shadow colours use their default data.
 */
package deeplink

import android.content.Context
import android.graphics.Color
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.fontslib.model.FontDetailRequest
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.model.TextEditorFragmentConfig
import com.elvalia.texteditorlib.ui.data.model.TextItemConfig
import com.elvalia.texteditorlib.ui.data.model.TextStyleData
import com.elvalia.texteditorlib.ui.data.model.alignment.TextStyleAlignmentData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorBackgroundData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import com.elvalia.texteditorlib.ui.data.model.font.TextStyleFontData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowAdjustData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowColorData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowPositionData
import com.elvalia.texteditorlib.ui.view.TextControllerType
import com.elvalia.texteditorlib.ui.view.alignment.AlignmentType

/**
 * Turns a text deep link into an editor config with one text item. A link without text gives no
 * config, so the editor opens on text input. Colours are hex strings; the font id names a font
 * of the font catalogue.
 */
object TextDeepLinkMapper {

    /**
     * Used only when fontId is null. A non-null fontId is passed through unchanged.
     */
    private const val DEFAULT_FONT_ID = "dejavu_serif"

    fun convert(context: Context, deepLink: DeepLinkResult.TextDeepLinkData): TextEditorFragmentConfig? {
        // isBlank also treats whitespace-only text as empty, so such a link yields null too.
        if (deepLink.text.isBlank()) {
            return null
        }
        // The stroke width is 4 only when strokeColorId parses, and the shadow alpha is 255 only
        // when shadowColorId parses; otherwise both are 0. Shadow radius, dx and dy go through
        // toFloatOrNull and fall back to 0: shadowX "2.5" gives 2.5F, while "abc" or null gives
        // 0F. The alignment is the first AlignmentType whose name equals the link's alignment
        // ignoring case, else CENTER.
        val styleData = TextStyleData(
            text = deepLink.text,
            fontData = TextStyleFontData(FontDetailRequest(deepLink.fontId ?: DEFAULT_FONT_ID)),
            colorData = TextStyleColorData(
                fontColorData = deepLink.colorId.toShader()?.let { TextStyleColorFontData(shaderData = it) }
                    ?: TextStyleColorFontData(),
                strokeData = TextStyleColorStrokeData(
                    shaderData = deepLink.strokeColorId.toShader(),
                    width = if (deepLink.strokeColorId.toShader() != null) 4F else 0F
                ),
                backgroundData = TextStyleColorBackgroundData(shaderData = deepLink.backgroundColorId.toShader())
            ),
            shadowData = TextStyleShadowData(
                adjustData = TextStyleShadowAdjustData(
                    radius = deepLink.shadow?.toFloatOrNull() ?: 0F,
                    alpha = if (deepLink.shadowColorId.toShader() != null) 255F else 0F
                ),
                positionData = TextStyleShadowPositionData(
                    dx = deepLink.shadowX?.toFloatOrNull() ?: 0F,
                    dy = deepLink.shadowY?.toFloatOrNull() ?: 0F
                ),
                colorData = deepLink.shadowColorId.toShader()?.let { TextStyleShadowColorData(it) }
                    ?: TextStyleShadowColorData()
            ),
            alignmentData = TextStyleAlignmentData(
                alignmentType = AlignmentType.values()
                    .firstOrNull { it.name.equals(deepLink.alignment, ignoreCase = true) }
                    ?: AlignmentType.CENTER
            )
        )
        // Every link yields exactly one item, and its second TextItemConfig argument is always
        // null.
        return TextEditorFragmentConfig(
            textItems = listOf(TextItemConfig(styleData, null)),
            controllerType = TextControllerType.PRESET
        )
    }

    /**
     * A colour that does not parse is left out rather than failing the link.
     */
    private fun String?.toShader(): ShaderData? {
        // Prefixes # when it is missing, so "ff0000" and "#ff0000" both become "#ff0000". A null
        // receiver returns null.
        val hex = this?.let { if (it.startsWith("#")) it else "#$it" } ?: return null
        // parseColor throws on text it cannot read, and runCatching turns that into null. The
        // parsed int serves only as a check: the shader stores the hex string twice.
        return runCatching { Color.parseColor(hex) }.getOrNull()?.let { ShaderData.Color(listOf(hex, hex)) }
    }
}

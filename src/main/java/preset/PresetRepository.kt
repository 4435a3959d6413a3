package preset

import android.app.Application
import com.elvalia.fontslib.model.FontDetailRequest
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.model.TextStyleData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import com.elvalia.texteditorlib.ui.data.model.font.TextStyleFontData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowAdjustData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowData

/**
 * The text presets: a font from the font catalogue with colours, stroke and shadow. Each call
 * builds new items, so their fonts can be filled in place.
 */
class PresetRepository(app: Application) {

    fun getNoneItem(): PresetItemViewState = PresetItemViewState.None()

    fun getPresets(): List<PresetItemViewState.FontItem> {
        return listOf(
            createPreset("preset_serif_red", "dejavu_serif", listOf("#ff1744", "#ff1744")),
            createPreset("preset_sans_outline", "dejavu_sans_bold", listOf("#ffffff", "#ffffff"), "#000000", 6F),
            createPreset("preset_sans_gradient", "dejavu_sans_bold", listOf("#ffd600", "#ff6d00")),
            createPreset("preset_serif_shadow", "dejavu_serif", listOf("#ffffff", "#ffffff"), shadowBlur = 10F),
            // The mono font is a rewarded market font, so this preset makes the style pro.
            createPreset("preset_mono_pro", "dejavu_sans_mono", listOf("#00e5ff", "#00e5ff"))
        ).map { PresetItemViewState.FontItem(PresetItem(it)) }
    }

    private fun createPreset(
        presetId: String,
        fontId: String,
        fontColors: List<String>,
        strokeColor: String? = null,
        strokeWidth: Float = 0F,
        shadowBlur: Float? = null
    ): TextStyleData {
        return TextStyleData(
            fontData = TextStyleFontData(fontDetailRequest = FontDetailRequest(fontId)),
            colorData = TextStyleColorData(
                fontColorData = TextStyleColorFontData(shaderData = ShaderData.Color(fontColors)),
                strokeData = TextStyleColorStrokeData(
                    shaderData = strokeColor?.let { ShaderData.Color(listOf(it, it)) },
                    width = strokeWidth
                )
            ),
            shadowData = shadowBlur?.let {
                TextStyleShadowData(adjustData = TextStyleShadowAdjustData(radius = it, alpha = 255F))
            } ?: TextStyleShadowData(),
            presetId = presetId,
            label = presetId
        )
    }
}

/*
 * Supplies the text editor with a fixed catalogue of colour backgrounds, each a ShaderData wrapped
 * in TextStyleColorBackgroundData. getBackgrounds fills the shared backgrounds list on its first
 * call with solid colours, vertical gradients and bitmap patterns read from the app's assets. It
 * then returns that same list until something empties it again. Pattern bitmaps come from
 * loadAssetBitmap, which gives null instead of throwing when an asset cannot be opened, so a
 * missing texture still keeps its slot in the list. The private toTextColor extension is the one
 * step that turns every ShaderData into the list's element type.
 */
package app.textcolors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorBackgroundData
import java.io.IOException
import java.io.InputStream

/**
 * As a Kotlin object it has a single instance for the whole process, so every caller shares one
 * cached list and the first caller's context decides where the assets are read from.
 */
object TextColorBackgroundProvider {

    @JvmField
    var backgrounds: List<TextStyleColorBackgroundData> = ArrayList()

    // Builds the list once and reuses it on later calls.
    fun getBackgrounds(context: Context): List<TextStyleColorBackgroundData> {
        // The Context is only read inside this branch; once the list is non-empty, later calls
        // ignore their context, so the assets come from the context passed on the call that built
        // the list.
        if (backgrounds.isEmpty()) {
            // Shared by every gradient entry below. TOP_BOTTOM puts the first colour of each list
            // at the top, so in the entry from #01061c to #0833f0 the darker stop sits at the top
            // edge. The solid entries are built without this argument.
            val orientation = GradientDrawable.Orientation.TOP_BOTTOM

            // Entries keep declaration order: 31 solid colours, then 32 gradients, then 32
            // multicolors and 28 text_pattern textures, 123 in all. Each solid colour uses one
            // value for both stops, so there is nothing to blend between them. The last gradient
            // lists the same six stops three times, so over the same height it cycles through them
            // three times, where the six-stop entry above passes through them once. All 60 pattern
            // assets are opened and decoded here on the calling thread before the list is
            // assigned.
            backgrounds = listOf(
                ShaderData.Color(listOf("#ffffff", "#ffffff")).toTextColor(),
                ShaderData.Color(listOf("#1d1d1b", "#1d1d1b")).toTextColor(),
                ShaderData.Color(listOf("#a5a5a5", "#a5a5a5")).toTextColor(),
                ShaderData.Color(listOf("#54544d", "#54544d")).toTextColor(),
                ShaderData.Color(listOf("#33313f", "#33313f")).toTextColor(),
                ShaderData.Color(listOf("#ff0000", "#ff0000")).toTextColor(),
                ShaderData.Color(listOf("#ff2d3b", "#ff2d3b")).toTextColor(),
                ShaderData.Color(listOf("#ff5f3a", "#ff5f3a")).toTextColor(),
                ShaderData.Color(listOf("#ff7f00", "#ff7f00")).toTextColor(),
                ShaderData.Color(listOf("#ff9601", "#ff9601")).toTextColor(),
                ShaderData.Color(listOf("#ffd31e", "#ffd31e")).toTextColor(),
                ShaderData.Color(listOf("#f6ff00", "#f6ff00")).toTextColor(),
                ShaderData.Color(listOf("#ffe816", "#ffe816")).toTextColor(),
                ShaderData.Color(listOf("#008080", "#008080")).toTextColor(),
                ShaderData.Color(listOf("#ffab52", "#ffab52")).toTextColor(),
                ShaderData.Color(listOf("#ff8072", "#ff8072")).toTextColor(),
                ShaderData.Color(listOf("#ff007f", "#ff007f")).toTextColor(),
                ShaderData.Color(listOf("#ff49b0", "#ff49b0")).toTextColor(),
                ShaderData.Color(listOf("#ec3bbe", "#ec3bbe")).toTextColor(),
                ShaderData.Color(listOf("#ff00ff", "#ff00ff")).toTextColor(),
                ShaderData.Color(listOf("#c543fc", "#c543fc")).toTextColor(),
                ShaderData.Color(listOf("#8000ff", "#8000ff")).toTextColor(),
                ShaderData.Color(listOf("#0000ff", "#0000ff")).toTextColor(),
                ShaderData.Color(listOf("#0080ff", "#0080ff")).toTextColor(),
                ShaderData.Color(listOf("#8c99fd", "#8c99fd")).toTextColor(),
                ShaderData.Color(listOf("#2efafe", "#2efafe")).toTextColor(),
                ShaderData.Color(listOf("#01ffce", "#01ffce")).toTextColor(),
                ShaderData.Color(listOf("#00ff80", "#00ff80")).toTextColor(),
                ShaderData.Color(listOf("#00ff00", "#00ff00")).toTextColor(),
                ShaderData.Color(listOf("#80ff00", "#80ff00")).toTextColor(),
                ShaderData.Color(listOf("#8afb71", "#8afb71")).toTextColor(),
                ShaderData.Color(listOf("#F1BB72", "#FCEEAE", "#F5CF84", "#FCE9A4", "#FFD39B"), orientation).toTextColor(),
                ShaderData.Color(listOf("#01061c", "#0833f0"), orientation).toTextColor(),
                ShaderData.Color(listOf("#4ddae4", "#1716b9"), orientation).toTextColor(),
                ShaderData.Color(listOf("#0089d0", "#d8e7f8"), orientation).toTextColor(),
                ShaderData.Color(listOf("#ff0080", "#f89405", "#40e0d0"), orientation).toTextColor(),
                ShaderData.Color(listOf("#2bd1f8", "#da0cdb"), orientation).toTextColor(),
                ShaderData.Color(listOf("#3f17c5", "#f369d8"), orientation).toTextColor(),
                ShaderData.Color(listOf("#03001e", "#4a1cc6", "#f369d8", "#ffffff"), orientation).toTextColor(),
                ShaderData.Color(listOf("#6a82fb", "#fc5c7d"), orientation).toTextColor(),
                ShaderData.Color(listOf("#c543fc", "#f14cb8"), orientation).toTextColor(),
                ShaderData.Color(listOf("#ff3489", "#ff9a70"), orientation).toTextColor(),
                ShaderData.Color(listOf("#f3136b", "#73ff65"), orientation).toTextColor(),
                ShaderData.Color(listOf("#00a0db", "#362983", "#e4007d", "#e31f21", "#ffe900", "#009447"), orientation).toTextColor(),
                ShaderData.Color(listOf("#40229a", "#fd4871", "#f19700"), orientation).toTextColor(),
                ShaderData.Color(listOf("#ff1500", "#ffbf0f", "#fff9e6"), orientation).toTextColor(),
                ShaderData.Color(listOf("#f09436", "#fffdf8", "#f0c85b"), orientation).toTextColor(),
                ShaderData.Color(listOf("#fa7a2f", "#ffe07f"), orientation).toTextColor(),
                ShaderData.Color(listOf("#c7a400", "#efcb00", "#f9e69e"), orientation).toTextColor(),
                ShaderData.Color(listOf("#009c3d", "#ffdf00", "#bacf24"), orientation).toTextColor(),
                ShaderData.Color(listOf("#658520", "#83ab29", "#a7be5f"), orientation).toTextColor(),
                ShaderData.Color(listOf("#00712c", "#009c3d", "#56a964"), orientation).toTextColor(),
                ShaderData.Color(listOf("#4ac72b", "#6ef16d"), orientation).toTextColor(),
                ShaderData.Color(listOf("#e1fb14", "#63d1ea"), orientation).toTextColor(),
                ShaderData.Color(listOf("#f6bad6", "#fff6a7", "#a7d5f4"), orientation).toTextColor(),
                ShaderData.Color(listOf("#611c01", "#aa3c17", "#e58a76"), orientation).toTextColor(),
                ShaderData.Color(listOf("#3f3f3e", "#5a5a59", "#999998"), orientation).toTextColor(),
                ShaderData.Color(listOf("#5f6265", "#f6f6f7", "#9ea3a7"), orientation).toTextColor(),
                ShaderData.Color(listOf("#00595d", "#b6c1c8", "#78828e"), orientation).toTextColor(),
                ShaderData.Color(listOf("#435972", "#71829a", "#8baddc"), orientation).toTextColor(),
                ShaderData.Color(listOf("#006655", "#008b6a", "#009d84"), orientation).toTextColor(),
                ShaderData.Color(listOf("#062f65", "#8df6bb"), orientation).toTextColor(),
                ShaderData.Color(
                    listOf(
                        "#00A0DB", "#362983", "#E4007D", "#E31F21", "#FFE900", "#009447",
                        "#00A0DB", "#362983", "#E4007D", "#E31F21", "#FFE900", "#009447",
                        "#00A0DB", "#362983", "#E4007D", "#E31F21", "#FFE900", "#009447"
                    ),
                    orientation
                ).toTextColor(),
                ShaderData.Pattern("multicolors_1", loadAssetBitmap(context, "texture/multicolors_1.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_2", loadAssetBitmap(context, "texture/multicolors_2.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_3", loadAssetBitmap(context, "texture/multicolors_3.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_4", loadAssetBitmap(context, "texture/multicolors_4.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_5", loadAssetBitmap(context, "texture/multicolors_5.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_6", loadAssetBitmap(context, "texture/multicolors_6.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_7", loadAssetBitmap(context, "texture/multicolors_7.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_8", loadAssetBitmap(context, "texture/multicolors_8.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_9", loadAssetBitmap(context, "texture/multicolors_9.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_10", loadAssetBitmap(context, "texture/multicolors_10.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_11", loadAssetBitmap(context, "texture/multicolors_11.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_12", loadAssetBitmap(context, "texture/multicolors_12.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_13", loadAssetBitmap(context, "texture/multicolors_13.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_14", loadAssetBitmap(context, "texture/multicolors_14.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_15", loadAssetBitmap(context, "texture/multicolors_15.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_16", loadAssetBitmap(context, "texture/multicolors_16.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_17", loadAssetBitmap(context, "texture/multicolors_17.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_18", loadAssetBitmap(context, "texture/multicolors_18.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_19", loadAssetBitmap(context, "texture/multicolors_19.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_20", loadAssetBitmap(context, "texture/multicolors_20.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_21", loadAssetBitmap(context, "texture/multicolors_21.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_22", loadAssetBitmap(context, "texture/multicolors_22.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_23", loadAssetBitmap(context, "texture/multicolors_23.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_24", loadAssetBitmap(context, "texture/multicolors_24.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_25", loadAssetBitmap(context, "texture/multicolors_25.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_26", loadAssetBitmap(context, "texture/multicolors_26.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_27", loadAssetBitmap(context, "texture/multicolors_27.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_28", loadAssetBitmap(context, "texture/multicolors_28.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_29", loadAssetBitmap(context, "texture/multicolors_29.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_30", loadAssetBitmap(context, "texture/multicolors_30.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_31", loadAssetBitmap(context, "texture/multicolors_31.webp")).toTextColor(),
                ShaderData.Pattern("multicolors_32", loadAssetBitmap(context, "texture/multicolors_32.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_1", loadAssetBitmap(context, "texture/text_pattern_1.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_2", loadAssetBitmap(context, "texture/text_pattern_2.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_3", loadAssetBitmap(context, "texture/text_pattern_3.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_4", loadAssetBitmap(context, "texture/text_pattern_4.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_5", loadAssetBitmap(context, "texture/text_pattern_5.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_6", loadAssetBitmap(context, "texture/text_pattern_6.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_7", loadAssetBitmap(context, "texture/text_pattern_7.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_8", loadAssetBitmap(context, "texture/text_pattern_8.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_9", loadAssetBitmap(context, "texture/text_pattern_9.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_10", loadAssetBitmap(context, "texture/text_pattern_10.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_11", loadAssetBitmap(context, "texture/text_pattern_11.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_12", loadAssetBitmap(context, "texture/text_pattern_12.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_13", loadAssetBitmap(context, "texture/text_pattern_13.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_14", loadAssetBitmap(context, "texture/text_pattern_14.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_15", loadAssetBitmap(context, "texture/text_pattern_15.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_16", loadAssetBitmap(context, "texture/text_pattern_16.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_17", loadAssetBitmap(context, "texture/text_pattern_17.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_18", loadAssetBitmap(context, "texture/text_pattern_18.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_19", loadAssetBitmap(context, "texture/text_pattern_19.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_20", loadAssetBitmap(context, "texture/text_pattern_20.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_21", loadAssetBitmap(context, "texture/text_pattern_21.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_22", loadAssetBitmap(context, "texture/text_pattern_22.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_23", loadAssetBitmap(context, "texture/text_pattern_23.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_24", loadAssetBitmap(context, "texture/text_pattern_24.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_25", loadAssetBitmap(context, "texture/text_pattern_25.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_26", loadAssetBitmap(context, "texture/text_pattern_26.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_27", loadAssetBitmap(context, "texture/text_pattern_27.webp")).toTextColor(),
                ShaderData.Pattern("text_pattern_28", loadAssetBitmap(context, "texture/text_pattern_28.webp")).toTextColor(),

                )
        }
        // Returns the cached instance itself rather than a copy. If backgrounds is later
        // reassigned, lists already handed out are not affected.
        return backgrounds
    }

    /**
     * A private extension kept inside the object, so Color and Pattern entries are wrapped in the
     * same way without exposing the helper to other code.
     */
    private fun ShaderData.toTextColor(): TextStyleColorBackgroundData {
        // The receiver goes straight into the constructor; whatever checks
        // TextStyleColorBackgroundData makes happen there, not here.
        return TextStyleColorBackgroundData(this)
    }

    /**
     * The path is relative to the assets root, as in texture/multicolors_1.webp. Returns null in
     * two cases: the asset cannot be opened, which the catch below handles, or BitmapFactory
     * cannot decode the bytes, in which case decodeStream itself returns null. Callers must accept
     * a nullable Bitmap.
     */
    fun loadAssetBitmap(context: Context, path: String): Bitmap? {
        // try is used as an expression here, so the result is either the decoded bitmap or the
        // null from the catch branch.
        return try {
            // AssetManager.open throws IOException when no asset exists at the path, and the catch
            // below turns that into null.
            val istr: InputStream = context.assets.open(path)
            // use closes the stream after decoding, even when decodeStream throws, so no asset
            // handle stays open. Errors and exceptions other than IOException, such as running out
            // of memory on a large image, still pass out of this method and out of getBackgrounds.
            // In that case the list is never assigned, backgrounds stays empty and the next call
            // tries the whole build again.
            istr.use { BitmapFactory.decodeStream(it) }
        } catch (exp: IOException) {
            // The failure is dropped without logging. To getBackgrounds a missing texture looks
            // the same as one that cannot be decoded: both become a Pattern given a null bitmap.
            null
        }
    }
}

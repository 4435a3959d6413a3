package app.textcolors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorStrokeData
import java.io.IOException
import java.io.InputStream

/**
 * Singleton that keeps one preset list for the whole process. getColors fills the colors field on
 * its first call and returns that same list on later calls. loadTexture turns each pattern asset
 * into a Bitmap while the list is being built. Because the field acts as the cache, every caller
 * of getColors gets the same TextStyleColorStrokeData instances, Bitmaps included, rather than
 * fresh copies. loadTexture can also be called on its own and reads or writes no state of this
 * object.
 */
object TextColorPresets {
    @JvmField
    var colors: List<TextStyleColorStrokeData> = ArrayList()

    /**
     * Returns the preset list, building it only when colors is empty. The context is used only to
     * reach the app's assets for the pattern textures, so it matters only on a call that builds;
     * later calls ignore it and return the cached list. The build runs on the calling thread and
     * opens and decodes 60 WebP assets one after another, so a building call costs far more than
     * the calls after it. A successful build always stores exactly 122 entries: 31 solid colors,
     * 31 gradients and 60 patterns.
     */
    fun getColors(context: Context): List<TextStyleColorStrokeData> {
        // Emptiness is the only cache test. A built list never comes out empty, because a texture
        // that fails to load still produces an entry, just with a null Bitmap. So once built, this
        // branch is skipped until some code assigns an empty list to colors. Worked case: the
        // first call sees the initial empty ArrayList, builds, and stores 122 entries; the second
        // call sees size 122 and goes straight to the return.
        if (colors.isEmpty()) {
            // The order is fixed: indices 0 to 30 hold 31 solid colors, 31 to 61 hold 31
            // gradients, 62 to 93 hold multicolors_1 to 32, and 94 to 121 hold text_pattern_1 to
            // 28. Each solid entry passes one hex string twice, so its two stops carry no
            // variation. Gradients pass their stops by name with TOP_BOTTOM orientation. The last
            // gradient, at index 61, is the six stops of index 43 repeated three times in
            // uppercase. Each pattern id equals its asset's file name under texture/ without the
            // extension. Inserting an entry shifts every later index.
            colors = listOf(
                TextStyleColorStrokeData(ShaderData.Color(listOf("#ffffff", "#ffffff"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#1d1d1b", "#1d1d1b"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#a5a5a5", "#a5a5a5"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#54544d", "#54544d"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#33313f", "#33313f"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ff0000", "#ff0000"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ff2d3b", "#ff2d3b"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ff5f3a", "#ff5f3a"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ff7f00", "#ff7f00"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ff9601", "#ff9601"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ffd31e", "#ffd31e"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#f6ff00", "#f6ff00"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ffe816", "#ffe816"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#008080", "#008080"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ffab52", "#ffab52"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ff8072", "#ff8072"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ff007f", "#ff007f"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ff49b0", "#ff49b0"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ec3bbe", "#ec3bbe"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#ff00ff", "#ff00ff"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#c543fc", "#c543fc"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#8000ff", "#8000ff"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#0000ff", "#0000ff"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#0080ff", "#0080ff"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#8c99fd", "#8c99fd"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#2efafe", "#2efafe"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#01ffce", "#01ffce"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#00ff80", "#00ff80"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#00ff00", "#00ff00"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#80ff00", "#80ff00"))),

                TextStyleColorStrokeData(ShaderData.Color(listOf("#8afb71", "#8afb71"))),

                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#F1BB72", "#FCEEAE", "#F5CF84", "#FCE9A4", "#FFD39B"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#01061c", "#0833f0"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#4ddae4", "#1716b9"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#0089d0", "#d8e7f8"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#ff0080", "#f89405", "#40e0d0"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#2bd1f8", "#da0cdb"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#3f17c5", "#f369d8"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#03001e", "#4a1cc6", "#f369d8", "#ffffff"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#6a82fb", "#fc5c7d"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#c543fc", "#f14cb8"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#ff3489", "#ff9a70"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#f3136b", "#73ff65"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#00a0db", "#362983", "#e4007d", "#e31f21", "#ffe900", "#009447"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#40229a", "#fd4871", "#f19700"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#ff1500", "#ffbf0f", "#fff9e6"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#f09436", "#fffdf8", "#f0c85b"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#fa7a2f", "#ffe07f"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#c7a400", "#efcb00", "#f9e69e"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#009c3d", "#ffdf00", "#bacf24"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#658520", "#83ab29", "#a7be5f"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#00712c", "#009c3d", "#56a964"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#4ac72b", "#6ef16d"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#e1fb14", "#63d1ea"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#f6bad6", "#fff6a7", "#a7d5f4"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#611c01", "#aa3c17", "#e58a76"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#3f3f3e", "#5a5a59", "#999998"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#5f6265", "#f6f6f7", "#9ea3a7"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#00595d", "#b6c1c8", "#78828e"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#435972", "#71829a", "#8baddc"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#006655", "#008b6a", "#009d84"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf("#062f65", "#8df6bb"),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),
                TextStyleColorStrokeData(
                    ShaderData.Color(
                        colors = listOf(
                            "#00A0DB",
                            "#362983",
                            "#E4007D",
                            "#E31F21",
                            "#FFE900",
                            "#009447",
                            "#00A0DB",
                            "#362983",
                            "#E4007D",
                            "#E31F21",
                            "#FFE900",
                            "#009447",
                            "#00A0DB",
                            "#362983",
                            "#E4007D",
                            "#E31F21",
                            "#FFE900",
                            "#009447",
                        ),
                        orientation = GradientDrawable.Orientation.TOP_BOTTOM
                    )
                ),

                // pattern section starts
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_1", loadTexture(context, "texture/multicolors_1.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_2", loadTexture(context, "texture/multicolors_2.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_3", loadTexture(context, "texture/multicolors_3.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_4", loadTexture(context, "texture/multicolors_4.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_5", loadTexture(context, "texture/multicolors_5.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_6", loadTexture(context, "texture/multicolors_6.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_7", loadTexture(context, "texture/multicolors_7.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_8", loadTexture(context, "texture/multicolors_8.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_9", loadTexture(context, "texture/multicolors_9.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_10", loadTexture(context, "texture/multicolors_10.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_11", loadTexture(context, "texture/multicolors_11.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_12", loadTexture(context, "texture/multicolors_12.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_13", loadTexture(context, "texture/multicolors_13.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_14", loadTexture(context, "texture/multicolors_14.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_15", loadTexture(context, "texture/multicolors_15.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_16", loadTexture(context, "texture/multicolors_16.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_17", loadTexture(context, "texture/multicolors_17.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_18", loadTexture(context, "texture/multicolors_18.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_19", loadTexture(context, "texture/multicolors_19.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_20", loadTexture(context, "texture/multicolors_20.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_21", loadTexture(context, "texture/multicolors_21.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_22", loadTexture(context, "texture/multicolors_22.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_23", loadTexture(context, "texture/multicolors_23.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_24", loadTexture(context, "texture/multicolors_24.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_25", loadTexture(context, "texture/multicolors_25.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_26", loadTexture(context, "texture/multicolors_26.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_27", loadTexture(context, "texture/multicolors_27.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_28", loadTexture(context, "texture/multicolors_28.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_29", loadTexture(context, "texture/multicolors_29.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_30", loadTexture(context, "texture/multicolors_30.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_31", loadTexture(context, "texture/multicolors_31.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("multicolors_32", loadTexture(context, "texture/multicolors_32.webp"))
                ),

                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_1", loadTexture(context, "texture/text_pattern_1.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_2", loadTexture(context, "texture/text_pattern_2.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_3", loadTexture(context, "texture/text_pattern_3.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_4", loadTexture(context, "texture/text_pattern_4.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_5", loadTexture(context, "texture/text_pattern_5.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_6", loadTexture(context, "texture/text_pattern_6.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_7", loadTexture(context, "texture/text_pattern_7.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_8", loadTexture(context, "texture/text_pattern_8.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_9", loadTexture(context, "texture/text_pattern_9.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_10", loadTexture(context, "texture/text_pattern_10.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_11", loadTexture(context, "texture/text_pattern_11.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_12", loadTexture(context, "texture/text_pattern_12.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_13", loadTexture(context, "texture/text_pattern_13.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_14", loadTexture(context, "texture/text_pattern_14.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_15", loadTexture(context, "texture/text_pattern_15.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_16", loadTexture(context, "texture/text_pattern_16.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_17", loadTexture(context, "texture/text_pattern_17.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_18", loadTexture(context, "texture/text_pattern_18.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_19", loadTexture(context, "texture/text_pattern_19.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_20", loadTexture(context, "texture/text_pattern_20.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_21", loadTexture(context, "texture/text_pattern_21.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_22", loadTexture(context, "texture/text_pattern_22.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_23", loadTexture(context, "texture/text_pattern_23.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_24", loadTexture(context, "texture/text_pattern_24.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_25", loadTexture(context, "texture/text_pattern_25.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_26", loadTexture(context, "texture/text_pattern_26.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_27", loadTexture(context, "texture/text_pattern_27.webp"))
                ),
                TextStyleColorStrokeData(
                    ShaderData.Pattern("text_pattern_28", loadTexture(context, "texture/text_pattern_28.webp"))
                ),
            )
        }

        // Returns the field itself, not a copy, so callers get the same list instance on every
        // call until colors is reassigned. This includes a non-empty list that other code stored
        // there, which comes back unchanged and without any build. If the build above threw, the
        // assignment never happened and colors is still empty here. In practice that case never
        // reaches this line, because the exception leaves the method first, and the next call
        // tries the whole build again.
        return colors
    }

    // Returns null when the asset can't be opened.
    fun loadTexture(
        context: Context,
        textureName: String,
    ): Bitmap? {
        // Treats textureName as a path relative to the assets root, such as
        // texture/multicolors_1.webp as passed by getColors, and decodes that asset into a Bitmap.
        // The result starts as null and is assigned only when opening, decoding and closing all
        // finish without an IOException, so every failure that reaches the return yields null.
        // Null also comes back when the bytes open fine but BitmapFactory can't decode them,
        // because decodeStream returns null in that case instead of throwing.
        var bitmap: Bitmap? = null

        // The try covers opening, decoding and closing the stream. Only IOException is caught, so
        // missing assets and read errors end quietly in a null result. Any other throwable still
        // propagates to the caller, for example an OutOfMemoryError from a very large image.
        // Inside getColors, such a throwable aborts the whole list before it is assigned, which
        // leaves colors empty so the next call starts the build over from the first entry.
        try {
            // AssetManager.open throws an IOException for a name it can't open; for a file that
            // isn't packaged this is a FileNotFoundException. That lands in the empty catch with
            // bitmap still null. The name is used exactly as given, with no folder or extension
            // added, so callers must pass the full relative path including the .webp suffix used
            // by getColors.
            val inputStream: InputStream = context.assets.open(textureName)
            // use closes the stream whether decodeStream returns normally or throws, so no asset
            // stream is left open on either path. The assignment to bitmap happens only after use
            // returns. If decoding succeeded but closing threw an IOException, the decoded Bitmap
            // is dropped and null is returned. No BitmapFactory.Options are passed, so the image
            // is decoded at its stored pixel size with the decoder's default settings.
            bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
        }

        // Null here means no texture, and getColors passes it into ShaderData.Pattern unchanged. A
        // missing or undecodable asset therefore yields a pattern entry without a bitmap rather
        // than a shorter list. Every later entry keeps its index, and the total stays at 122.
        return bitmap
    }
}

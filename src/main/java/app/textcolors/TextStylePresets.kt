/*
 * Builds and caches one ordered list of colour and texture presets, each a ShaderData wrapped in
 * TextStyleColorFontData, and hands that same list to every caller. buildPresets fills the shared
 * presets list only while it is empty: first 31 solid colours, then 31 top-to-bottom gradients,
 * then 60 bitmap patterns. For each pattern it calls loadTexture, which opens a webp asset through
 * the context's AssetManager and decodes it into a Bitmap, or gives null. The Context is needed
 * only for that first build, because later calls return the cached list without touching it. The
 * order of the add calls is the only thing that fixes each preset's index.
 */
package app.textcolors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.model.color.TextStyleColorFontData
import java.io.IOException
import java.io.InputStream

/**
 * As a Kotlin object this has a single instance per process, so there is exactly one presets list,
 * shared by every caller of buildPresets. Any decoded Bitmap stored in it stays referenced for as
 * long as that list holds the entry.
 */
object TextStylePresets {
    /**
     * This property holds the cached presets that buildPresets fills and returns. Its contents
     * decide whether the next call builds again.
     */
    var presets = mutableListOf<TextStyleColorFontData>()

    // Built once on first call and cached for later calls.
    fun buildPresets(context: Context): List<TextStyleColorFontData> {
        // This emptiness check is the only cache guard. Because presets is a public mutable var,
        // clearing it or assigning an empty list makes the next call rebuild everything. Filling
        // it beforehand skips the build entirely, and whatever it holds is returned.
        if (presets.isEmpty()) {
            // Entries are added one at a time into the shared list, so list position is the order
            // of these add calls. Solid colours take indices 0 to 30 and gradients 31 to 61. The
            // first Pattern lands at index 62, since 31 solids plus 31 gradients come before it.
            // Inserting or removing an entry shifts every index after it.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ffffff", "#ffffff"))))
            // Each solid colour is written as two identical stops, so it has the same two-entry
            // list shape as the simplest gradients. No orientation is passed for the solids.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#1d1d1b", "#1d1d1b"))))
            // Solids occupy consecutive indices starting at 0, so this entry is index 2, after
            // #ffffff at 0 and #1d1d1b at 1. Counting on from here gives index 30 for the last
            // solid.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#a5a5a5", "#a5a5a5"))))
            // Index 3. The colour is kept as a plain string, and nothing in this object parses or
            // checks it. A mistyped hex value is therefore accepted here without error and can
            // only show up wherever ShaderData.Color's strings are later read.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#54544d", "#54544d"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#33313f", "#33313f"))))
            // Index 5. If the two identical stops are drawn as a gradient, they give a uniform
            // fill, so the default orientation that ShaderData.Color falls back to cannot change
            // how this entry looks.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ff0000", "#ff0000"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ff2d3b", "#ff2d3b"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ff5f3a", "#ff5f3a"))))
            // Index 8, the ninth solid. Entries are not sorted by value, so finding a colour means
            // scanning the list rather than computing its position.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ff7f00", "#ff7f00"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ff9601", "#ff9601"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ffd31e", "#ffd31e"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#f6ff00", "#f6ff00"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ffe816", "#ffe816"))))
            // Index 13. Solid entries carry only the colour list, so two solids differ from each
            // other only by that string.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#008080", "#008080"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ffab52", "#ffab52"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ff8072", "#ff8072"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ff007f", "#ff007f"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ff49b0", "#ff49b0"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ec3bbe", "#ec3bbe"))))
            // Index 19, written with both stops as "#ff00ff". As with every solid, the two strings
            // must stay identical for the pair to describe one flat colour.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#ff00ff", "#ff00ff"))))
            // Index 20. The same string "#c543fc" is also the first stop of the gradient at index
            // 39. A lookup that matches only on the first stop would hit both entries, so telling
            // them apart needs the stop list as a whole.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#c543fc", "#c543fc"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#8000ff", "#8000ff"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#0000ff", "#0000ff"))))
            // Index 23. Adding a solid anywhere in this run renumbers every later solid and all 91
            // entries after the solid block.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#0080ff", "#0080ff"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#8c99fd", "#8c99fd"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#2efafe", "#2efafe"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#01ffce", "#01ffce"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#00ff80", "#00ff80"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#00ff00", "#00ff00"))))
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#80ff00", "#80ff00"))))
            // Index 30, the last solid. The next add is the first gradient, at index 31. The solid
            // block holds 31 entries, so inserting one more here moves all 91 gradients and
            // patterns up by one index.
            presets.add(TextStyleColorFontData(shaderData = ShaderData.Color(listOf("#8afb71", "#8afb71"))))
            // From here on, Color entries pass GradientDrawable.Orientation.TOP_BOTTOM, and their
            // stops are listed in order along that direction. Under the GradientDrawable
            // convention the first string belongs at the top.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#01061c", "#0833f0"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 32, a two-stop gradient. With TOP_BOTTOM, "#4ddae4" is the top stop and
            // "#1716b9" the bottom one, so swapping the strings flips the gradient vertically.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#4ddae4", "#1716b9"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 33. Like every gradient, it is built the same way as a solid except that the
            // orientation argument is passed explicitly.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#0089d0", "#d8e7f8"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Stop counts vary between entries (2, 3, 4, 6 and 18 appear in this list). Any code
            // reading ShaderData.Color has to accept a list of any of these lengths.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#ff0080", "#f89405", "#40e0d0"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 35, after the three-stop entry at 34. Its two stops are different, so here the
            // TOP_BOTTOM direction does change the result, unlike for the solids above.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#2bd1f8", "#da0cdb"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 36. Its second stop "#f369d8" reappears as the third stop of the four-stop
            // entry at index 37, so the two gradients share a colour at different positions.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#3f17c5", "#f369d8"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // This entry has four stops and ends on white.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#03001e", "#4a1cc6", "#f369d8", "#ffffff"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 38. Gradient k in this block sits at index 30 + k. This is the eighth
            // gradient, so 30 + 8 = 38.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#6a82fb", "#fc5c7d"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 39, the ninth gradient (30 + 9). Its first stop repeats the solid at index 20.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#c543fc", "#f14cb8"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 40. Only the order of the strings fixes which colour is on top, because no
            // positions or offsets are passed alongside the stops.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#ff3489", "#ff9a70"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 41. The six-stop entry that follows is index 42, and its sequence is what the
            // 18-stop entry at index 61 repeats.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#f3136b", "#73ff65"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // This entry has six stops, the most of any single pass through a colour sequence. The
            // 18-stop entry below repeats this same sequence.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(listOf("#00a0db",
                        "#362983",
                        "#e4007d",
                        "#e31f21",
                        "#ffe900",
                        "#009447"), GradientDrawable.Orientation.TOP_BOTTOM)
                )
            )
            // Index 43, three stops. Splitting the list across lines has no effect on its
            // contents: it is still three strings, top to bottom.
            presets.add(
                TextStyleColorFontData(shaderData = ShaderData.Color(listOf(
                    "#40229a",
                    "#fd4871",
                    "#f19700"
                ), GradientDrawable.Orientation.TOP_BOTTOM))
            )
            // Index 44. Three stops run from "#ff1500" at the top to "#fff9e6" at the bottom.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#ff1500",
                            "#ffbf0f",
                            "#fff9e6"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 45. Here the middle stop is the odd one out between two similar outer stops.
            // Reordering the three strings would move it to an edge and change the look.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(listOf("#f09436",
                        "#fffdf8",
                    "#f0c85b"), GradientDrawable.Orientation.TOP_BOTTOM)
                )
            )
            // Index 46, back to two stops. Two-stop and three-stop gradients are mixed freely
            // through this block, with no grouping by length.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#fa7a2f",
                            "#ffe07f"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 47, three stops with the same TOP_BOTTOM direction as every gradient in this
            // block.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#c7a400",
                            "#efcb00",
                            "#f9e69e"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 48. Its first stop "#009c3d" is also the middle stop of the entry at index 50,
            // so that colour appears in two presets at different positions.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#009c3d",
                            "#ffdf00",
                            "#bacf24"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 49. It follows the shape shared by most gradients here: three strings and the
            // fixed orientation.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#658520",
                            "#83ab29",
                            "#a7be5f"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 50. Its middle stop equals the first stop of index 48.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#00712c",
                            "#009c3d",
                            "#56a964"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 51, two stops.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#4ac72b",
                            "#6ef16d"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#e1fb14",
                            "#63d1ea"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 53. Its three stops are all different values, so the order of the strings
            // alone sets which colour lies in the middle band.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#f6bad6",
                            "#fff6a7",
                            "#a7d5f4"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#611c01",
                            "#aa3c17",
                            "#e58a76"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 55, three stops running from "#3f3f3e" at the top to "#999998" at the bottom.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#3f3f3e",
                            "#5a5a59",
                            "#999998"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#5f6265",
                            "#f6f6f7",
                            "#9ea3a7"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 57. Like every entry, it is added directly to the shared presets list, so a
            // caller holding that list can already see it grow while this method runs.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#00595d",
                            "#b6c1c8",
                            "#78828e"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#435972",
                            "#71829a",
                            "#8baddc"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 59, three stops.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#006655",
                            "#008b6a",
                            "#009d84"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )
            // Index 60, the last two-stop gradient before the 18-stop entry at 61. Kotlin string
            // equality is case-sensitive, so comparing the strings of index 42 with those of index
            // 61 finds no match even though they name the same colours.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#062f65",
                            "#8df6bb"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )

            // This list has 18 stops: the six-colour sequence from the entry at 138, repeated
            // three times (6 × 3 = 18). The hex digits here are upper case, while every other
            // entry uses lower case.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Color(
                        listOf("#00A0DB",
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
                            "#009447"),
                        GradientDrawable.Orientation.TOP_BOTTOM
                    )
                )
            )

            // Pattern entries decode their bitmap now, so the first call reads and decodes all 60
            // webp assets (32 multicolors plus 28 text patterns) on the calling thread. A failed
            // load passes null into ShaderData.Pattern, and the entry is still added. Because the
            // list is then non-empty, that null stays for the life of the list and is never
            // retried.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_1",
                        loadTexture(context, "texture/multicolors_1.webp")
                    )
                )
            )
            // Index 63, since multicolors_k lands at index 61 + k. The loadTexture call runs
            // before add, so the asset is opened and decoded even though only the resulting
            // Bitmap, or null, is kept.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_2",
                        loadTexture(context, "texture/multicolors_2.webp")
                    )
                )
            )
            // Index 64. The name "multicolors_3" and the path "texture/multicolors_3.webp" are two
            // separate literals. A typo in the name goes unnoticed, while a typo in the path only
            // turns the bitmap into null.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_3",
                        loadTexture(context, "texture/multicolors_3.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_4",
                        loadTexture(context, "texture/multicolors_4.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_5",
                        loadTexture(context, "texture/multicolors_5.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_6",
                        loadTexture(context, "texture/multicolors_6.webp")
                    )
                )
            )
            // Index 68. Each pattern decodes on the thread that called buildPresets, one after
            // another, so the first call's duration grows with every pattern in this run.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_7",
                        loadTexture(context, "texture/multicolors_7.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_8",
                        loadTexture(context, "texture/multicolors_8.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_9",
                        loadTexture(context, "texture/multicolors_9.webp")
                    )
                )
            )
            // Index 71. If something other than an IOException escapes loadTexture here,
            // buildPresets stops with the earlier entries already in presets. Because the list is
            // then non-empty, later calls return that shorter list.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_10",
                        loadTexture(context, "texture/multicolors_10.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_11",
                        loadTexture(context, "texture/multicolors_11.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_12",
                        loadTexture(context, "texture/multicolors_12.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_13",
                        loadTexture(context, "texture/multicolors_13.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_14",
                        loadTexture(context, "texture/multicolors_14.webp")
                    )
                )
            )
            // Index 76. The context is used only inside these loadTexture calls. Once the list is
            // filled, a later call with a different context still returns these same decoded
            // bitmaps.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_15",
                        loadTexture(context, "texture/multicolors_15.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_16",
                        loadTexture(context, "texture/multicolors_16.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_17",
                        loadTexture(context, "texture/multicolors_17.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_18",
                        loadTexture(context, "texture/multicolors_18.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_19",
                        loadTexture(context, "texture/multicolors_19.webp")
                    )
                )
            )
            // Index 81. The pattern names are all distinct (60 strings), so a lookup by name finds
            // at most one preset.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_20",
                        loadTexture(context, "texture/multicolors_20.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_21",
                        loadTexture(context, "texture/multicolors_21.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_22",
                        loadTexture(context, "texture/multicolors_22.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_23",
                        loadTexture(context, "texture/multicolors_23.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_24",
                        loadTexture(context, "texture/multicolors_24.webp")
                    )
                )
            )
            // Index 86. Every non-null Bitmap produced here is referenced from the object's list,
            // so it is never released while the entry remains.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_25",
                        loadTexture(context, "texture/multicolors_25.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_26",
                        loadTexture(context, "texture/multicolors_26.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_27",
                        loadTexture(context, "texture/multicolors_27.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_28",
                        loadTexture(context, "texture/multicolors_28.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_29",
                        loadTexture(context, "texture/multicolors_29.webp")
                    )
                )
            )
            // Index 91.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_30",
                        loadTexture(context, "texture/multicolors_30.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_31",
                        loadTexture(context, "texture/multicolors_31.webp")
                    )
                )
            )
            // Index 93, the last multicolors entry (61 + 32). The next add, text_pattern_1, takes
            // index 94.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "multicolors_32",
                        loadTexture(context, "texture/multicolors_32.webp")
                    )
                )
            )

            // The text_pattern entries come right after the 32 multicolors, at indices 94 to 121,
            // for 122 presets in total. Each pattern's name string is its file name under texture/
            // without the .webp extension.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_1",
                        loadTexture(context, "texture/text_pattern_1.webp")
                    )
                )
            )
            // Index 95, since text_pattern_k lands at index 93 + k. The build pattern is the same
            // as for multicolors: the name literal, then the decoded asset.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_2",
                        loadTexture(context, "texture/text_pattern_2.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_3",
                        loadTexture(context, "texture/text_pattern_3.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_4",
                        loadTexture(context, "texture/text_pattern_4.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_5",
                        loadTexture(context, "texture/text_pattern_5.webp")
                    )
                )
            )
            // Index 99. A missing text_pattern asset still keeps this index, because the entry is
            // added with a null bitmap rather than skipped, so the positions of the entries after
            // it do not shift.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_6",
                        loadTexture(context, "texture/text_pattern_6.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_7",
                        loadTexture(context, "texture/text_pattern_7.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_8",
                        loadTexture(context, "texture/text_pattern_8.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_9",
                        loadTexture(context, "texture/text_pattern_9.webp")
                    )
                )
            )
            // Index 103.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_10",
                        loadTexture(context, "texture/text_pattern_10.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_11",
                        loadTexture(context, "texture/text_pattern_11.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_12",
                        loadTexture(context, "texture/text_pattern_12.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_13",
                        loadTexture(context, "texture/text_pattern_13.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_14",
                        loadTexture(context, "texture/text_pattern_14.webp")
                    )
                )
            )
            // Index 108. Each asset file is decoded only once, during the build, and the same
            // Bitmap is then returned to every later caller through the cached list.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_15",
                        loadTexture(context, "texture/text_pattern_15.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_16",
                        loadTexture(context, "texture/text_pattern_16.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_17",
                        loadTexture(context, "texture/text_pattern_17.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_18",
                        loadTexture(context, "texture/text_pattern_18.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_19",
                        loadTexture(context, "texture/text_pattern_19.webp")
                    )
                )
            )
            // Index 113.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_20",
                        loadTexture(context, "texture/text_pattern_20.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_21",
                        loadTexture(context, "texture/text_pattern_21.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_22",
                        loadTexture(context, "texture/text_pattern_22.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_23",
                        loadTexture(context, "texture/text_pattern_23.webp")
                    )
                )
            )
            // Index 117.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_24",
                        loadTexture(context, "texture/text_pattern_24.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_25",
                        loadTexture(context, "texture/text_pattern_25.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_26",
                        loadTexture(context, "texture/text_pattern_26.webp")
                    )
                )
            )
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_27",
                        loadTexture(context, "texture/text_pattern_27.webp")
                    )
                )
            )
            // Index 121, the final entry. After this add the list holds 122 presets (31 solid, 31
            // gradient, 60 pattern), and the return below hands back that list.
            presets.add(
                TextStyleColorFontData(
                    shaderData = ShaderData.Pattern(
                        "text_pattern_28",
                        loadTexture(context, "texture/text_pattern_28.webp")
                    )
                )
            )
        }
        // This returns the stored list itself, so every caller gets the same instance that presets
        // holds. Changes made through it are seen by later calls.
        return presets
    }

    // Returns null when the asset cannot be opened.
    fun loadTexture(context: Context, path: String): Bitmap? {
        // Only the asset manager is taken from the context, so any context that can reach the
        // app's assets will do.
        val assetManager = context.assets
        // Starting from null means the catch below falls through to return null.
        // BitmapFactory.decodeStream also returns null when the bytes do not decode as an image.
        // So null covers both an asset that cannot be opened and one that opens but cannot be
        // decoded.
        var bitmap = null as Bitmap?
        try {
            // AssetManager paths are relative to the assets root with no leading slash, e.g.
            // "texture/multicolors_1.webp".
            val inputStream: InputStream = assetManager.open(path)
            // A null from decodeStream is not turned into an error. It reaches the caller the same
            // way as a missing asset.
            bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
        }
        // The result is non-null only when open succeeded and decodeStream produced an image. No
        // BitmapFactory.Options are passed, so the image is decoded at full size with the default
        // settings. If closing the stream inside use throws an IOException, the decoded image is
        // never assigned, and null comes back here instead.
        return bitmap
    }
}

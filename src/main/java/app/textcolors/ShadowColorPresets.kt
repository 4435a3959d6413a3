/*
 * Supplies a fixed palette of shadow color choices for styled text. The palette is built on the
 * first request and then served from one cached list. Each choice wraps a ShaderData.Color that
 * holds a list of hex color strings. Single-color choices repeat one string twice, while gradient
 * choices list two to six stops and pass TOP_BOTTOM orientation. The only entry point is
 * getPresets, which fills the private presets field when it is empty and returns it. No call order
 * is needed: the first call pays for building every entry, and later calls reuse those same
 * objects.
 */
package app.textcolors

import android.graphics.drawable.GradientDrawable
import com.elvalia.texteditorlib.sticker.shader.ShaderData
import com.elvalia.texteditorlib.ui.data.model.shadow.TextStyleShadowColorData

/**
 * The object keeps its palette as singleton state, so the list lives as long as the class stays
 * loaded in the process and is shared by every caller. Nothing here clears or replaces presets
 * once it is filled, and getPresets takes no parameters, so every caller gets the same content in
 * the same order. To add a preset, append a TextStyleShadowColorData to the literal in getPresets;
 * its place in the literal becomes its index in the returned list, and inserting one earlier
 * shifts every index after it.
 */
object ShadowColorPresets {
    /**
     * Starts as an empty list, and the emptiness of this field is the only signal that the palette
     * has not been built yet. It is declared as a read-only List, though it begins as a mutable
     * list and is later replaced by an ArrayList. Because it is private, outside code reaches it
     * only through getPresets. The filled palette is never empty, so the check in getPresets
     * passes only until the first build has stored its result here.
     */
    private var presets: List<TextStyleShadowColorData> = mutableListOf()

    /**
     * Get list of [TextStyleShadowColorData]
     */
    fun getPresets(): List<TextStyleShadowColorData> {
        // The build runs only while the field still holds the initial empty list. On the first
        // call the list has size zero, so the branch runs and stores the new list. A second call
        // finds a non-empty list and goes straight to the return. The constructors below therefore
        // run only on the first pass, and later calls get back the same object instances. An empty
        // palette would undo this and rebuild on every call, but the literal below always has
        // entries, so that case does not arise.
        if (presets.isEmpty()) {
            // Entries keep the order written here. First come 31 solid colors, laid out in rows of
            // five with a last row of six, and then 30 gradients, so the first gradient sits at
            // index 31. Each solid entry passes the same hex string twice and no orientation,
            // which leaves orientation to ShaderData.Color's own default. Each gradient entry
            // passes two to six stops along with GradientDrawable.Orientation.TOP_BOTTOM. For
            // example, the six-stop entry is the thirteenth gradient, so it sits at index 31 + 12
            // = 43.
            presets =
                arrayListOf(
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ffffff", "#ffffff"))), TextStyleShadowColorData(
                        ShaderData.Color(arrayListOf("#1d1d1b", "#1d1d1b")),
                    ),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#a5a5a5", "#a5a5a5"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#54544d", "#54544d"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#33313f", "#33313f"))),

                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ff0000", "#ff0000"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ff2d3b", "#ff2d3b"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ff5f3a", "#ff5f3a"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ff7f00", "#ff7f00"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ff9601", "#ff9601"))),

                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ffd31e", "#ffd31e"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#f6ff00", "#f6ff00"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ffe816", "#ffe816"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#008080", "#008080"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ffab52", "#ffab52"))),

                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ff8072", "#ff8072"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ff007f", "#ff007f"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ff49b0", "#ff49b0"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ec3bbe", "#ec3bbe"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#ff00ff", "#ff00ff"))),

                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#c543fc", "#c543fc"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#8000ff", "#8000ff"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#0000ff", "#0000ff"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#0080ff", "#0080ff"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#8c99fd", "#8c99fd"))),

                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#2efafe", "#2efafe"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#01ffce", "#01ffce"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#00ff80", "#00ff80"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#00ff00", "#00ff00"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#80ff00", "#80ff00"))),
                    TextStyleShadowColorData(ShaderData.Color(arrayListOf("#8afb71", "#8afb71"))),

                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#F1BB72",
                                "#FCEEAE",
                                "#F5CF84",
                                "#FCE9A4",
                                "#FFD39B",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#01061c",
                                "#0833f0",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#4ddae4",
                                "#1716b9",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#0089d0",
                                "#d8e7f8",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#ff0080",
                                "#f89405",
                                "#40e0d0",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#2bd1f8",
                                "#da0cdb",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#3f17c5",
                                "#f369d8",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#03001e",
                                "#4a1cc6",
                                "#f369d8",
                                "#ffffff",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#6a82fb",
                                "#fc5c7d",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#c543fc",
                                "#f14cb8",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#ff3489",
                                "#ff9a70",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#f3136b",
                                "#73ff65",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#00a0db",
                                "#362983",
                                "#e4007d",
                                "#e31f21",
                                "#ffe900",
                                "#009447",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#40229a",
                                "#fd4871",
                                "#f19700",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#ff1500",
                                "#ffbf0f",
                                "#fff9e6",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#f09436",
                                "#fffdf8",
                                "#f0c85b",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#fa7a2f",
                                "#ffe07f",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#c7a400",
                                "#efcb00",
                                "#f9e69e",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#009c3d",
                                "#ffdf00",
                                "#bacf24",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#658520",
                                "#83ab29",
                                "#a7be5f",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#00712c",
                                "#009c3d",
                                "#56a964",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#4ac72b",
                                "#6ef16d",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#e1fb14",
                                "#63d1ea",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#f6bad6",
                                "#fff6a7",
                                "#a7d5f4",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#611c01",
                                "#aa3c17",
                                "#e58a76",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#3f3f3e",
                                "#5a5a59",
                                "#999998",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#5f6265",
                                "#f6f6f7",
                                "#9ea3a7",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#00595d",
                                "#b6c1c8",
                                "#78828e",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#435972",
                                "#71829a",
                                "#8baddc",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),

                    TextStyleShadowColorData(
                        ShaderData.Color(
                            arrayListOf(
                                "#006655",
                                "#008b6a",
                                "#009d84",
                            ),
                            GradientDrawable.Orientation.TOP_BOTTOM,
                        ),
                    ),
                )
        }
        // Returns the cached list itself rather than a copy, typed as List so callers see it as
        // read-only. The first call returns the list it has just built, and every later call
        // returns that same reference. The TextStyleShadowColorData elements are therefore the
        // same objects on every call and are shared by every caller that has received the palette.
        // Code that changes an element through its own API would affect what all other callers
        // see.
        return presets
    }
}

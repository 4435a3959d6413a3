package com.elvalia.aspectratiorecyclerviewlib.aspectratio.model

/**
 * Width to height ratio of a crop or canvas. ASPECT_FREE has no fixed ratio; its -1/-1 keeps the
 * quotient at 1 for readers that only divide the two.
 */
enum class AspectRatio(val widthRatio: Float, val heightRatio: Float, val label: String) {
    ASPECT_FREE(-1f, -1f, "Free"),
    ASPECT_INS_1_1(1f, 1f, "1:1"),
    ASPECT_INS_4_5(4f, 5f, "4:5"),
    ASPECT_INS_STORY(9f, 16f, "9:16"),
    ASPECT_3_4(3f, 4f, "3:4"),
    ASPECT_4_3(4f, 3f, "4:3"),
    ASPECT_16_9(16f, 9f, "16:9")
}

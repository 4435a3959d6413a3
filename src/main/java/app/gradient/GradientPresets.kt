/*
 * Defines the fixed set of preset gradients offered for selection, plus the default one. The init
 * block fills every slot from 0 to 23 with an orientation, a start color, an end color and a name.
 * The names run G1 to G24, which is the slot index plus one. The element type stays nullable
 * because arrayOfNulls creates it, so readers must handle or assert non-null.
 */
package app.gradient

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.elvalia.imagefitlib.bottomcontroller.background.backgroundselectiondetail.gradient.GradientModel

object GradientPresets {
    /**
     * The size must match the slots filled below: a slot past 23 throws
     * ArrayIndexOutOfBoundsException, and a smaller fill leaves null entries.
     */
    val gradients: Array<GradientModel?> = arrayOfNulls<GradientModel>(24)

    /**
     * Built with the same arguments as gradients[0], but it is a separate instance, so an identity
     * check (===) against the array entry is false.
     */
    val defaultGradient: GradientModel = GradientModel(
        GradientDrawable.Orientation.TOP_BOTTOM,
        Color.parseColor("#e5f7a3"),
        Color.parseColor("#7bf7f7"),
        "G1"
    )

    /**
     * Runs on first access to the object, after the property initializers above in declaration
     * order, so gradients already exists here. Color.parseColor throws IllegalArgumentException on
     * a malformed string, which would fail the object's initialization.
     */
    init {
        // TOP_BOTTOM draws the start color at the top and the end color at the bottom; eight
        // presets use it.
        gradients[0] = GradientModel(
            GradientDrawable.Orientation.TOP_BOTTOM, Color.parseColor("#e5f7a3"), Color.parseColor(
                "#7bf7f7"
            ), "G1"
        )
        gradients[1] = GradientModel(
            GradientDrawable.Orientation.TOP_BOTTOM,
            Color.parseColor("#87b8d9"),
            Color.parseColor("#f0cbed"),
            "G2"
        )
        gradients[2] = GradientModel(
            GradientDrawable.Orientation.TOP_BOTTOM,
            Color.parseColor("#6bead5"),
            Color.parseColor("#8d89e7"),
            "G3"
        )
        gradients[3] = GradientModel(
            GradientDrawable.Orientation.TOP_BOTTOM,
            Color.parseColor("#ffd2ff"),
            Color.parseColor("#f1cfcd"),
            "G4"
        )
        // LEFT_RIGHT puts the start color on the left; only G5, G8 and G9 use it.
        gradients[4] = GradientModel(
            GradientDrawable.Orientation.LEFT_RIGHT,
            Color.parseColor("#9df3f0"),
            Color.parseColor("#4bcec6"),
            "G5"
        )
        // TL_BR runs from the top-left to the bottom-right corner and is the most common
        // orientation here, used by ten presets.
        gradients[5] = GradientModel(
            GradientDrawable.Orientation.TL_BR,
            Color.parseColor("#feb982"),
            Color.parseColor("#fe6de6"),
            "G6"
        )
        gradients[6] = GradientModel(
            GradientDrawable.Orientation.TL_BR,
            Color.parseColor("#ceffbd"),
            Color.parseColor("#ffaebd"),
            "G7"
        )
        gradients[7] = GradientModel(
            GradientDrawable.Orientation.LEFT_RIGHT,
            Color.parseColor("#ff7694"),
            Color.parseColor("#ff9a8c"),
            "G8"
        )
        gradients[8] = GradientModel(
            GradientDrawable.Orientation.LEFT_RIGHT,
            Color.parseColor("#fe7194"),
            Color.parseColor("#ffd241"),
            "G9"
        )
        gradients[9] = GradientModel(
            GradientDrawable.Orientation.TL_BR,
            Color.parseColor("#16b3bc"),
            Color.parseColor("#cef284"),
            "G10"
        )
        gradients[10] = GradientModel(
            GradientDrawable.Orientation.TL_BR,
            Color.parseColor("#1ac7e7"),
            Color.parseColor("#3949d2"),
            "G11"
        )
        gradients[11] = GradientModel(
            GradientDrawable.Orientation.TL_BR,
            Color.parseColor("#ffa242"),
            Color.parseColor("#ff4c83"),
            "G12"
        )
        gradients[12] = GradientModel(
            GradientDrawable.Orientation.TL_BR,
            Color.parseColor("#fec311"),
            Color.parseColor("#ff18c0"),
            "G13"
        )
        gradients[13] = GradientModel(
            GradientDrawable.Orientation.TOP_BOTTOM,
            Color.parseColor("#31dbff"),
            Color.parseColor("#ff6153"),
            "G14"
        )
        gradients[14] = GradientModel(
            GradientDrawable.Orientation.TOP_BOTTOM,
            Color.parseColor("#42c24b"),
            Color.parseColor("#003d8d"),
            "G15"
        )
        gradients[15] = GradientModel(
            GradientDrawable.Orientation.TOP_BOTTOM,
            Color.parseColor("#0049bc"),
            Color.parseColor("#f85d63"),
            "G16"
        )
        // TR_BL runs from the top-right to the bottom-left and is used only by G17 to G19.
        gradients[16] = GradientModel(
            GradientDrawable.Orientation.TR_BL,
            Color.parseColor("#4a23f8"),
            Color.parseColor("#9cefe7"),
            "G17"
        )
        gradients[17] = GradientModel(
            GradientDrawable.Orientation.TR_BL,
            Color.parseColor("#6c86ff"),
            Color.parseColor("#d699d2"),
            "G18"
        )
        gradients[18] = GradientModel(
            GradientDrawable.Orientation.TR_BL,
            Color.parseColor("#de3def"),
            Color.parseColor("#d2b8d3"),
            "G19"
        )
        gradients[19] = GradientModel(
            GradientDrawable.Orientation.TL_BR,
            Color.parseColor("#4cd28d"),
            Color.parseColor("#ff56d0"),
            "G20"
        )
        gradients[20] = GradientModel(
            GradientDrawable.Orientation.TL_BR,
            Color.parseColor("#4ad18c"),
            Color.parseColor("#c973b0"),
            "G21"
        )
        gradients[21] = GradientModel(
            GradientDrawable.Orientation.TL_BR,
            Color.parseColor("#8a78ee"),
            Color.parseColor("#f4f6b4"),
            "G22"
        )
        gradients[22] = GradientModel(
            GradientDrawable.Orientation.TL_BR,
            Color.parseColor("#6350f9"),
            Color.parseColor("#91d5c8"),
            "G23"
        )
        // Slot 23 is the last index the 24-entry array allows.
        gradients[23] = GradientModel(
            GradientDrawable.Orientation.TOP_BOTTOM,
            Color.parseColor("#6bced4"),
            Color.parseColor("#ffaa69"),
            "G24"
        )
    }
}

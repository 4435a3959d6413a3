package imageposter;

import com.elvalia.imageposterlib.R;

/**
 * Colour ids of the poster layouts, as in R.color.
 */
public final class ColorRes {
    public static final int colorWhite = R.color.colorWhite;
    public static final int white = R.color.white;
}

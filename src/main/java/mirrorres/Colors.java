package mirrorres;

import com.elvalia.imagemirrorlib.R;

/**
 * Colour resources of the mirror screen, as in R.color.
 */
public final class Colors {
    public static final int blue = R.color.mirror_blue;
    public static final int blueLight = R.color.mirror_blue_light;
}

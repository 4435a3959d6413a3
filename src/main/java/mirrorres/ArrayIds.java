package mirrorres;

import com.elvalia.imagemirrorlib.R;

/**
 * Array resources of the mirror screen, as in R.array.
 */
public final class ArrayIds {
    public static final int tabs = R.array.mirror_tabs;
}

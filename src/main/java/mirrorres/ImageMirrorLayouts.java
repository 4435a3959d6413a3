package mirrorres;

import com.elvalia.imagemirrorlib.R;

/**
 * Layout ids of the mirror layouts, as in R.layout.
 */
public final class ImageMirrorLayouts {
    public static final int fragment_image_mirror = R.layout.fragment_image_mirror;
    public static final int item_mirror_preview = R.layout.item_mirror_preview;
    public static final int view_mirror_list_view = R.layout.view_mirror_list_view;
}

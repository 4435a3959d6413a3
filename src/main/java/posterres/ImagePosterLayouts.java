package posterres;

import com.elvalia.imageposterlib.R;

/**
 * Layout ids of the poster layouts, as in R.layout.
 */
public final class ImagePosterLayouts {
    public static final int fragment_image_poster = R.layout.fragment_image_poster;
    public static final int item_poster_image = R.layout.item_poster_image;
    public static final int poster_layout_item_selection = R.layout.poster_layout_item_selection;
}

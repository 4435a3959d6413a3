/*
 * Gives MirrorListView's styleable array and the indexes of its is2D and is3D attributes, taken
 * from R.styleable.
 */
package mirrorres;

import com.elvalia.imagemirrorlib.R;

/**
 * Attributes of MirrorListView, as in R.styleable.
 */
public final class MirrorStyleable {
    public static final int[] MirrorListView = R.styleable.MirrorListView;
    public static final int MirrorListView_is2D = R.styleable.MirrorListView_is2D;
    public static final int MirrorListView_is3D = R.styleable.MirrorListView_is3D;
}

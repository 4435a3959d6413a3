package app.ui;

import android.widget.ImageView;

/**
 * Binding helper: shows a drawable resource in an image view; 0 clears it.
 */
public final class ImageViewLoader {

    private ImageViewLoader() {
    }

    public static void loadImage(ImageView imageView, int imageResource) {
        if (imageResource != 0) {
            imageView.setImageResource(imageResource);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}

/*
 * Start screen that lets the user pick a photo either from the gallery or from up to eight
 * recent-image buttons filled from MediaStore, newest first. A pick opens CropActivity with
 * request code 21 and a fixed result file in the cache dir. onActivityResult then checks that a
 * cropped file exists and hands its path to EraseActivity. On API 23 and up, the recent images
 * load only once storage read permission is held, either in onCreate or when the permission result
 * arrives. onCreate also hides the Select Image button on narrow screens.
 */
package com.elvalia.background_eraser;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.elvalia.adlib.AdNative;
import com.elvalia.cropimages.CropActivity;
import com.elvalia.deeplinklib.model.DeepLinkResult;
import com.elvalia.photoactivity.PhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import imagesize.ImageSizeCalculator;

import helper.AppHelper;
import helper.RateHelper;
import helper.RecentImage;

public class SelectImageActivity extends PhotoActivity
{
    static
    {
        // Runs once when the class is loaded, before any instance is created, switching on
        // AppCompat's support for vector drawables loaded from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    public int thumbnailSize = 58;
    /**
     * Null until showRecentImageButtons runs; onRecentImageClicked treats null like a missing
     * index and opens the gallery.
     */
    public List<RecentImage> recentImages;
    /**
     * Caps the rows read from the cursor; showRecentImageButtons also clamps to its eight buttons,
     * so raising this alone shows no more thumbnails.
     */
    public int maxRecentCount = 8;

    @Override
    public int getLayoutResId()
    {
        // onCreate sets activity_select_image itself with setContentView.
        return 0;
    }

    @Override
    public void onDeepLinkResult(DeepLinkResult deepLinkResult) {

    }

    @Override
    public void launchDefaultCrop()
    {
        // Crops from the parent's selectedImage file path, unlike openCropForImage, which passes a
        // MediaStore id.
        openCropActivity(selectedImage.path);
    }

    public final void checkPermissionAndLoad()
    {

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Request code 999 goes out here; onRequestPermissionsResult does not look at the code and
        // reloads whenever the first result is granted.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            // We need to request permission
            requestStoragePermission(999);
        }
        else
        {
            showRecentImageButtons();
        }
    }

    public final List<RecentImage> loadRecentImages()
    {
        List<RecentImage> list = new ArrayList<RecentImage>();

        String[] projection = new String[] {
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.MediaColumns._ID,
                "orientation",
        };

        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // On Android 10 and later, the query URI is marked with setRequireOriginal to ask for the
        // original media rather than a redacted copy.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            imageUri = MediaStore.setRequireOriginal(imageUri);
        }
        // Sorted by DATE_MODIFIED descending, so with the cap below, a gallery of 20 images yields
        // the 8 most recently modified.
        Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        int imageCount = 0;

        // A null cursor or an empty result gives an empty list, and no thumbnails are set.
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                int columnIndexId = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int columnIndexOrientation = cursor.getColumnIndex("orientation");
                do
                {
                    // Checked before a row is read, so at most maxRecentCount RecentImage objects
                    // are built.
                    if(imageCount >= this.maxRecentCount)
                    {
                        break;
                    }

                    final int imageId = cursor.getInt(columnIndexId);
                    final int imageOrientation = cursor.getInt(columnIndexOrientation);
                    list.add(new RecentImage(context, imageId, imageOrientation));
                    imageCount += 1;
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;

    }

    /**
     * Fill the recent image buttons with data.
     */
    public void showRecentImageButtons()
    {
        // Each call replaces the list, so a reload after a permission grant refreshes the indexes
        // used by onRecentImageClicked.
        recentImages = loadRecentImages();

        int count = recentImages.size();

        ImageButton[] buttons = new ImageButton[]{
                (ImageButton) findViewById(R.id.recent_0),
                (ImageButton) findViewById(R.id.recent_1),
                (ImageButton) findViewById(R.id.recent_2),
                (ImageButton) findViewById(R.id.recent_3),
                (ImageButton) findViewById(R.id.recent_4),
                (ImageButton) findViewById(R.id.recent_5),
                (ImageButton) findViewById(R.id.recent_6),
                (ImageButton) findViewById(R.id.recent_7),
        };

        // Example: three recent images fill recent_0 to recent_2 and the other five buttons keep
        // their layout image; twelve would be cut to eight.
        count = Math.min(count, buttons.length);
        for(int i = 0; i < count; i++)
        {
            buttons[i].setImageBitmap(recentImages.get(i).getThumbnail());
        }
    }

    public final String getCropResultPath()
    {
        // One fixed file in the cache dir, so each crop overwrites the previous result.
        return getCacheDir().getAbsolutePath() + File.separator + getString(R.string.crop_file_name);
    }

    public void onRecentImageClicked(int index)
    {
        // Example: tapping recent_5 with only three recent images opens the gallery with request
        // code 103 instead.
        if(recentImages != null && recentImages.size() > index)
        {
            openCropForImage(recentImages.get(index));
        }
        else
        {
            openGallery(103);
        }
    }

    /**
     * Open the erase activity with the given crop result.
     *
     * @param cropResultPath Cropped result image path.
     */
    public void openEraseActivity(String cropResultPath)
    {
        // The erase screen gets a MAX_SIZE computed here by ImageSizeCalculator, while the crop
        // intents pass the literal 599.
        int maxSize = ImageSizeCalculator.calculateMaxSize(context, 1, 599.0F, true);
        Intent intent = new Intent(context, EraseActivity.class);
        intent.putExtra("selectedImagePath", cropResultPath);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", maxSize);
        startActivity(intent);
    }

    public final void openCropActivity(String imagePath)
    {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("imagepath", imagePath);
        intent.putExtra("resultpath", getCropResultPath());
        intent.putExtra("MAX_SIZE", 599);
        intent.putExtra("mode", 0);
        // Request code 21 is the one onActivityResult matches to pick up the crop result.
        startActivityForResult(intent, 21);
    }

    /**
     * Open the cropper for an image.
     *
     * @param image The recent image info object.
     */
    public void openCropForImage(RecentImage image)
    {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra("MAX_SIZE", 599);
        // Sends the MediaStore id and stored orientation where openCropActivity sends a file path.
        intent.putExtra("imageIdForThumb", image.id);
        intent.putExtra("orientation", image.orientation);
        intent.putExtra("resultpath", getCropResultPath());
        intent.putExtra("mode", 0);
        startActivityForResult(intent, 21);
    }


    /**
     * Triggers when buttons are clicked inside the main activity.
     * @param v
     */
    public void myClickHandler(View v)
    {
        int id = v.getId();

        // Both the main Select Image button and add_btn open the gallery with request code 103.
        if(id == R.id.select_image || id == R.id.add_btn)
        {
            openGallery(103);
        }

        // Recent buttons
        else if (id == R.id.recent_0)
        {
            // Each recent button passes its own position, from recent_0 as index 0 through
            // recent_7 as index 7.
            onRecentImageClicked(0);
        }
        else if (id == R.id.recent_1)
        {
            onRecentImageClicked(1);
        }
        else if (id == R.id.recent_2)
        {
            onRecentImageClicked(2);
        }
        else if (id == R.id.recent_3)
        {
            onRecentImageClicked(3);
        }
        else if (id == R.id.recent_4)
        {
            onRecentImageClicked(4);
        }
        else if (id == R.id.recent_5)
        {
            onRecentImageClicked(5);
        }
        else if (id == R.id.recent_6)
        {
            onRecentImageClicked(6);
        }
        else if (id == R.id.recent_7)
        {
            onRecentImageClicked(7);
        }

        // Bottom menu
        else if (id == R.id.main_rate)
        {
            RateHelper.openRatePage(this);
        }
        else if (id == R.id.main_info)
        {
            AppHelper.showInfo(activity);
        }
        else if (id == R.id.main_share)
        {
            AppHelper.share(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful crop (code 21) is handled here; every other result, including gallery
        // code 103, goes straight to super.
        if (requestCode == 21 && resultCode == RESULT_OK)
        {
            String resultPath = null;
            if(data != null)
            {
                // A path returned in the result extras takes priority over the default crop path.
                resultPath = data.getExtras().getString("resultpath");
            }

            if(resultPath == null)
            {
                resultPath = getCropResultPath();
            }

            // Fallback order: the returned path, then getCropResultPath() when that path is null
            // or its file is missing; if that file is missing too, the method returns before
            // super.onActivityResult.
            File file = new File(resultPath);
            // If crop result has not been created, use the default temp result path
            if (!file.exists())
            {
                resultPath = getCropResultPath();
                file = new File(resultPath);

                // If crop result has not been created, do nothing
                if (!file.exists())
                {
                    return;
                }
            }

            // Successfully cropped image. Go to the erase activity with the result.
            openEraseActivity(resultPath);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);

        // Shows a native ad in nativeAdContainer using the app-install layout.
        new AdNative(this, R.id.nativeAdContainer
                , R.layout.admob_native_ad_app_install_front
                , false
                , -1
        );

        // Runtime permissions start at API 23; below it, storage access is granted at install, so
        // the recent images load directly.
        if (android.os.Build.VERSION.SDK_INT >= 23)
        {
            this.checkPermissionAndLoad();
        }
        else
        {
            this.showRecentImageButtons();
        }

        // If the range is very thin, explicitly hide "Select Image"
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point apparentSize = new Point();
        display.getSize(apparentSize);

        // Resolution with menu bar shown
        float w = apparentSize.x;
        float h = apparentSize.y;

        // The navigation bar height is taken off so the ratio uses only the height left above it.
        if(AppHelper.hasNavigationBar(context, display))
        {
            h -= AppHelper.getNavigationBarHeight(activity);
        }

        float deviceRatioW = w;
        float deviceRatioH = h;
        // Width over height in portrait: 1080 by 1920 with no navigation bar gives 0.5625, just
        // above the threshold, so the button stays; 1080 by 2034 after the bar gives about 0.531,
        // and it is hidden. Landscape gives a ratio above 1 and never hides it.
        float ratio = deviceRatioW / deviceRatioH;

        final float RATIO_SHOW_SELECT_IMAGE = 0.56155556F;

        if(ratio <  RATIO_SHOW_SELECT_IMAGE)
        {
            // Hide select image, move table up above space
            findViewById(R.id.select_image).setVisibility(View.INVISIBLE);
            ViewGroup tableLayout = findViewById(R.id.table_layout);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tableLayout.getLayoutParams();
            // requestLayout makes the added ABOVE rule take effect.
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.dummy_bottom);
            tableLayout.requestLayout();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            // Permission was granted.
            showRecentImageButtons();
        }
    }

}

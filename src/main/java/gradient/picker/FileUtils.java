package gradient.picker;

import android.content.Context;

import java.io.File;
import java.util.Arrays;

/**
 * Where downloaded patterns are kept: one folder per pattern under files/patterns.
 */
public class FileUtils {

    public static File getPatternDir(Context context, String name) {
        File dir = new File(new File(context.getFilesDir(), "patterns"), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Oldest first, so that a newly downloaded pattern comes last.
     */
    public static void sortFiles(File[] files) {
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
    }
}

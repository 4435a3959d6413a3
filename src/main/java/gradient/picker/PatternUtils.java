/*
 * Supplies the built-in pattern drawables and builds the LocalPattern lists a pattern picker
 * shows, mixing fixed resource ids with image files found in subfolders of the pattern directory.
 * getDefaultPatterns builds the top-level list of icons and calls addUserPatterns to insert folder
 * icons between its fixed entries. listImages then lists the non-icon images beside a chosen file
 * path. logSelection reports the current color or tile choice to Firebase Analytics.
 */
package gradient.picker;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;

import com.elvalia.collagelib.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;

public class PatternUtils {

    /**
     * Built-in tile drawables split into twelve groups: ten hold twelve ids and two hold eleven.
     * The groups are not in numeric order, so find a group by its index here rather than by the
     * numbers in the resource names. Twelve is also the number of iconIds entries from index 3
     * onward.
     */
    public static final int[] patternGroups[] = new int[][]{

            {
                    R.drawable.pattern_085,
                    R.drawable.pattern_086,
                    R.drawable.pattern_087,
                    R.drawable.pattern_088,
                    R.drawable.pattern_089,
                    R.drawable.pattern_090,
                    R.drawable.pattern_091,
                    R.drawable.pattern_092,
                    R.drawable.pattern_093,
                    R.drawable.pattern_094,
                    R.drawable.pattern_095,
                    R.drawable.pattern_096
            },

            {
                    R.drawable.pattern_097,
                    R.drawable.pattern_098,
                    R.drawable.pattern_099,
                    R.drawable.pattern_100,
                    R.drawable.pattern_101,
                    R.drawable.pattern_102,
                    R.drawable.pattern_103,
                    R.drawable.pattern_104,
                    R.drawable.pattern_105,
                    R.drawable.pattern_106,
                    R.drawable.pattern_107,
                    R.drawable.pattern_108
            },


            {
                    R.drawable.pattern_061,
                    R.drawable.pattern_062,
                    R.drawable.pattern_063,
                    R.drawable.pattern_064,
                    R.drawable.pattern_065,
                    R.drawable.pattern_066,
                    R.drawable.pattern_067,
                    R.drawable.pattern_068,
                    R.drawable.pattern_069,
                    R.drawable.pattern_070,
                    R.drawable.pattern_071,
                    R.drawable.pattern_072
            },

            {
                    R.drawable.pattern_073,
                    R.drawable.pattern_074,
                    R.drawable.pattern_075,
                    R.drawable.pattern_076,
                    R.drawable.pattern_077,
                    R.drawable.pattern_078,
                    R.drawable.pattern_079,
                    R.drawable.pattern_080,
                    R.drawable.pattern_081,
                    R.drawable.pattern_082,
                    R.drawable.pattern_083,
                    R.drawable.pattern_084
            },

            {
                    R.drawable.pattern_109,
                    R.drawable.pattern_110,
                    R.drawable.pattern_111,
                    R.drawable.pattern_112,
                    R.drawable.pattern_113,
                    R.drawable.pattern_114,
                    R.drawable.pattern_115,
                    R.drawable.pattern_116,
                    R.drawable.pattern_117,
                    R.drawable.pattern_118,
                    R.drawable.pattern_119,
                    R.drawable.pattern_120
            },


            {
                    R.drawable.pattern_121,
                    R.drawable.pattern_122,
                    R.drawable.pattern_123,
                    R.drawable.pattern_124,
                    R.drawable.pattern_125,
                    R.drawable.pattern_126,
                    R.drawable.pattern_127,
                    R.drawable.pattern_128,
                    R.drawable.pattern_129,
                    R.drawable.pattern_130,
                    R.drawable.pattern_131
            },


            {
                    R.drawable.pattern_132,
                    R.drawable.pattern_133,
                    R.drawable.pattern_134,
                    R.drawable.pattern_135,
                    R.drawable.pattern_136,
                    R.drawable.pattern_137,
                    R.drawable.pattern_138,
                    R.drawable.pattern_139,
                    R.drawable.pattern_140,
                    R.drawable.pattern_141,
                    R.drawable.pattern_142
            },

            {
                    R.drawable.pattern_49,
                    R.drawable.pattern_50,
                    R.drawable.pattern_51,
                    R.drawable.pattern_52,
                    R.drawable.pattern_53,
                    R.drawable.pattern_54,
                    R.drawable.pattern_55,
                    R.drawable.pattern_56,
                    R.drawable.pattern_57,
                    R.drawable.pattern_058,
                    R.drawable.pattern_059,
                    R.drawable.pattern_060
            },



            {
                    R.drawable.pattern_01,
                    R.drawable.pattern_02,
                    R.drawable.pattern_03,
                    R.drawable.pattern_04,
                    R.drawable.pattern_05,
                    R.drawable.pattern_06,
                    R.drawable.pattern_07,
                    R.drawable.pattern_08,
                    R.drawable.pattern_09,
                    R.drawable.pattern_10,
                    R.drawable.pattern_11,
                    R.drawable.pattern_12
            },

            {
                    R.drawable.pattern_13,
                    R.drawable.pattern_14,
                    R.drawable.pattern_15,
                    R.drawable.pattern_16,
                    R.drawable.pattern_17,
                    R.drawable.pattern_18,
                    R.drawable.pattern_19,
                    R.drawable.pattern_20,
                    R.drawable.pattern_21,
                    R.drawable.pattern_22,
                    R.drawable.pattern_23,
                    R.drawable.pattern_24
            },

            {
                    R.drawable.pattern_25,
                    R.drawable.pattern_26,
                    R.drawable.pattern_27,
                    R.drawable.pattern_28,
                    R.drawable.pattern_29,
                    R.drawable.pattern_30,
                    R.drawable.pattern_31,
                    R.drawable.pattern_32,
                    R.drawable.pattern_33,
                    R.drawable.pattern_34,
                    R.drawable.pattern_35,
                    R.drawable.pattern_36
            },


            {
                    R.drawable.pattern_37,
                    R.drawable.pattern_38,
                    R.drawable.pattern_39,
                    R.drawable.pattern_40,
                    R.drawable.pattern_41,
                    R.drawable.pattern_42,
                    R.drawable.pattern_43,
                    R.drawable.pattern_44,
                    R.drawable.pattern_45,
                    R.drawable.pattern_46,
                    R.drawable.pattern_47,
                    R.drawable.pattern_48
            }
    };

    /**
     * Flat list of 59 ids: the two fixed entries at index 0 and 1, then pattern_01 to pattern_57.
     * A tile's index is therefore its number plus one, e.g. pattern_10 sits at index 11. Drawables
     * from pattern_058 onward appear only in patternGroups.
     */
    public static final int[] patternIds = new int[]{
            R.drawable.no_pattern,
            R.drawable.color_picker,
            R.drawable.pattern_01,
            R.drawable.pattern_02,
            R.drawable.pattern_03,
            R.drawable.pattern_04,
            R.drawable.pattern_05,
            R.drawable.pattern_06,
            R.drawable.pattern_07,
            R.drawable.pattern_08,
            R.drawable.pattern_09,
            R.drawable.pattern_10,
            R.drawable.pattern_11,
            R.drawable.pattern_12,
            R.drawable.pattern_13,
            R.drawable.pattern_14,
            R.drawable.pattern_15,
            R.drawable.pattern_16,
            R.drawable.pattern_17,
            R.drawable.pattern_18,
            R.drawable.pattern_19,
            R.drawable.pattern_20,
            R.drawable.pattern_21,
            R.drawable.pattern_22,
            R.drawable.pattern_23,
            R.drawable.pattern_24,
            R.drawable.pattern_25,
            R.drawable.pattern_26,
            R.drawable.pattern_27,
            R.drawable.pattern_28,
            R.drawable.pattern_29,
            R.drawable.pattern_30,
            R.drawable.pattern_31,
            R.drawable.pattern_32,
            R.drawable.pattern_33,
            R.drawable.pattern_34,
            R.drawable.pattern_35,
            R.drawable.pattern_36,
            R.drawable.pattern_37,
            R.drawable.pattern_38,
            R.drawable.pattern_39,
            R.drawable.pattern_40,
            R.drawable.pattern_41,
            R.drawable.pattern_42,
            R.drawable.pattern_43,
            R.drawable.pattern_44,
            R.drawable.pattern_45,
            R.drawable.pattern_46,
            R.drawable.pattern_47,
            R.drawable.pattern_48,
            R.drawable.pattern_49,
            R.drawable.pattern_50,
            R.drawable.pattern_51,
            R.drawable.pattern_52,
            R.drawable.pattern_53,
            R.drawable.pattern_54,
            R.drawable.pattern_55,
            R.drawable.pattern_56,
            R.drawable.pattern_57,
    };

    /**
     * Top-level picker icons, 15 in all. Index 0 and 1 are always shown. Index 2 is shown only
     * when showGradientAdapter is set. Indexes 3 to 14 come after any user folder icons in
     * getDefaultPatterns.
     */
    public static final int[] iconIds = new int[]{
            R.drawable.no_pattern,
            R.drawable.color_picker,
            R.drawable.gradient_icon,
            R.drawable.pattern_icon_08,
            R.drawable.pattern_icon_09,
            R.drawable.pattern_icon_06,
            R.drawable.pattern_icon_07,
            R.drawable.pattern_icon_10,
            R.drawable.pattern_icon_11,
            R.drawable.pattern_icon_12,
            R.drawable.pattern_icon_05,
            R.drawable.pattern_icon_01,
            R.drawable.pattern_icon_02,
            R.drawable.pattern_icon_03,
            R.drawable.pattern_icon_04,
    };


    /**
     * Appends one LocalPattern for each matching file found one level below the pattern directory.
     * With getIcons true it takes only names containing pattern_icon, and with it false only the
     * other names, so the two modes split each folder into its icon and its tiles.
     */
    public static void addUserPatterns(Context context, ArrayList<LocalPattern> returnList, boolean getIcons){

        File path = FileUtils.getPatternDir(context, "");
        // listFiles gives null when the path is not a readable directory, and the check below then
        // adds nothing.
        File[] files = path.listFiles();
        if (files != null && files.length > 0) {
            // sortFiles is handed the array itself and its result is not used, so any order it
            // applies must be made in place for the folders to be appended in that order.
            FileUtils.sortFiles(files);
            for (int i = 0; i < files.length; ++i) {
                // list() returns null for an entry that is a plain file, so loose files beside the
                // folders are skipped. A folder must hold at least two names, so one holding a
                // single file adds nothing in either mode.
                String[] fileNames = files[i].list();
                if (fileNames != null && fileNames.length > 1) {
                    for (String fileName: fileNames){

                        if(getIcons){
                            if(fileName.contains("pattern_icon")){
                                // The absolute path is joined with a literal slash, e.g. folder
                                // /data/p/f1 and name pattern_icon.png give
                                // /data/p/f1/pattern_icon.png.
                                returnList.add(new LocalPattern(files[i].getAbsolutePath() + "/" + fileName));
                            }
                        } else {
                                if (!fileName.contains("pattern_icon")){
                                    returnList.add(new LocalPattern(files[i].getAbsolutePath() + "/" + fileName));
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Builds the top-level list in display order: no pattern, color picker, the optional gradient
     * entry, every user folder icon, then the twelve built-in group icons. Example: with the
     * gradient flag on and two user icons, the list holds 2 + 1 + 2 + 12 = 17 entries and the
     * first built-in group icon sits at index 5, so positions past index 1 are not fixed.
     */
    public static ArrayList<LocalPattern> getDefaultPatterns(Context context) {
        ArrayList<LocalPattern> patternList = new ArrayList<>();
        patternList.add(new LocalPattern(iconIds[0]));
        patternList.add(new LocalPattern(iconIds[1]));

        // A boolean resource lets a build leave out the gradient entry, which moves every later
        // entry down by one index.
        if (context.getResources().getBoolean(R.bool.showGradientAdapter)) {
            patternList.add(new LocalPattern(iconIds[2]));
        }

        addUserPatterns(context, patternList, true);

        for (int i = 3; i < iconIds.length; ++i) {
            patternList.add(new LocalPattern(iconIds[i]));
        }

        return patternList;
    }

    /**
     * Lists the tile images stored in the same folder as currentPath, e.g. /p/f1/pattern_icon.png
     * yields the other images in /p/f1/. Names are matched by case-sensitive substring: any name
     * containing icon is left out, and a name needs jpg or png somewhere in it, so x.JPG is
     * skipped while png_notes.txt is kept.
     */
    public static ArrayList<LocalPattern> listImages(String currentPath) {
        // The +1 keeps the separator at the end of dir; a path with no separator gives lastIndexOf
        // -1, so dir becomes the empty string.
        String dir = currentPath.substring(0, currentPath.lastIndexOf(File.separator) + 1);
        ArrayList<LocalPattern> returnList = new ArrayList<>();
        File files = new File(dir);
        if (files.exists()) {
            String[] imageFiles = files.list();
            // As in addUserPatterns, a folder holding a single file yields an empty list, even
            // when that file is an image.
            if (imageFiles != null && imageFiles.length > 1) {
                for (String imageFile : imageFiles) {
                    if (!imageFile.contains("icon") && (imageFile.contains("jpg") || imageFile.contains("png"))) {
                        returnList.add(new LocalPattern(dir + "/" + imageFile));
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * Sends one select_content event for the current choice, and only when buttonBoth is true and
     * a selection exists. The content type is from plus _pattern, e.g. from equal to frame gives
     * frame_pattern. A paint with a shader is logged as a tile, named by its file name or resource
     * entry name; a paint without a shader is logged as its color.
     */
    public static void logSelection(Context context, FirebaseAnalytics mFirebaseAnalytics, PatternSelection currentSelection, Paint paint, String from, boolean buttonBoth) {
        if(buttonBoth == true && currentSelection != null){
            String contentId = "";
            String contentName = "";
            // When the paint has a shader but the selection holds no pattern, or a file pattern
            // has a null path, neither string is set and the event is still sent with both left
            // empty.
            if(paint.getShader() != null && currentSelection.pattern != null) {
                if(currentSelection.pattern.fromFile) {
                    if(currentSelection.pattern.path != null) {
                        contentId = new File(currentSelection.pattern.path).getName();
                        contentName = "tile";
                    }
                } else {
                    // getResourceEntryName throws Resources.NotFoundException for an id that
                    // matches no resource.
                    contentId = context.getResources().getResourceEntryName(currentSelection.pattern.resourceId);
                    contentName = "tile";
                }
            } else {
                if(paint.getShader() == null) {
                    // Masking with 0xFFFFFF drops the alpha byte before formatting six uppercase
                    // hex digits, e.g. 0x80FF8000 becomes #FF8000, so colors that differ only in
                    // transparency log the same id.
                    contentId = String.format("#%06X", (0xFFFFFF & paint.getColor()));
                    contentName = "color";
                }
            }
            Bundle bundle2 = new Bundle();
            bundle2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, from + "_pattern");
            bundle2.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
            bundle2.putString(FirebaseAnalytics.Param.ITEM_NAME, contentName);
            mFirebaseAnalytics.logEvent("select_content", bundle2);
        }
    }
}

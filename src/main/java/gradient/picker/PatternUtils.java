package gradient.picker;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;

/**
 * Fixed tables of built-in pattern drawables and icons, with helpers that list user pattern files
 * and log the chosen pattern or color.
 */
public class PatternUtils {

    /**
     * Each group holds 12 drawable ids, except the pattern_121 and pattern_132 groups, which hold
     * 11. Groups are not in numeric order: group 0 starts at pattern_085 and pattern_01 begins
     * group 8. A group's index cannot be worked out from its ids' names.
     */
    public static final int[] patternGroups[] = new int[][]{

            {
                    fs.PatternDrawables.pattern_085,
                    fs.PatternDrawables.pattern_086,
                    fs.PatternDrawables.pattern_087,
                    fs.PatternDrawables.pattern_088,
                    fs.PatternDrawables.pattern_089,
                    fs.PatternDrawables.pattern_090,
                    fs.PatternDrawables.pattern_091,
                    fs.PatternDrawables.pattern_092,
                    fs.PatternDrawables.pattern_093,
                    fs.PatternDrawables.pattern_094,
                    fs.PatternDrawables.pattern_095,
                    fs.PatternDrawables.pattern_096
            },

            {
                    fs.PatternDrawables.pattern_097,
                    fs.PatternDrawables.pattern_098,
                    fs.PatternDrawables.pattern_099,
                    fs.PatternDrawables.pattern_100,
                    fs.PatternDrawables.pattern_101,
                    fs.PatternDrawables.pattern_102,
                    fs.PatternDrawables.pattern_103,
                    fs.PatternDrawables.pattern_104,
                    fs.PatternDrawables.pattern_105,
                    fs.PatternDrawables.pattern_106,
                    fs.PatternDrawables.pattern_107,
                    fs.PatternDrawables.pattern_108
            },


            {
                    fs.PatternDrawables.pattern_061,
                    fs.PatternDrawables.pattern_062,
                    fs.PatternDrawables.pattern_063,
                    fs.PatternDrawables.pattern_064,
                    fs.PatternDrawables.pattern_065,
                    fs.PatternDrawables.pattern_066,
                    fs.PatternDrawables.pattern_067,
                    fs.PatternDrawables.pattern_068,
                    fs.PatternDrawables.pattern_069,
                    fs.PatternDrawables.pattern_070,
                    fs.PatternDrawables.pattern_071,
                    fs.PatternDrawables.pattern_072
            },

            {
                    fs.PatternDrawables.pattern_073,
                    fs.PatternDrawables.pattern_074,
                    fs.PatternDrawables.pattern_075,
                    fs.PatternDrawables.pattern_076,
                    fs.PatternDrawables.pattern_077,
                    fs.PatternDrawables.pattern_078,
                    fs.PatternDrawables.pattern_079,
                    fs.PatternDrawables.pattern_080,
                    fs.PatternDrawables.pattern_081,
                    fs.PatternDrawables.pattern_082,
                    fs.PatternDrawables.pattern_083,
                    fs.PatternDrawables.pattern_084
            },

            {
                    fs.PatternDrawables.pattern_109,
                    fs.PatternDrawables.pattern_110,
                    fs.PatternDrawables.pattern_111,
                    fs.PatternDrawables.pattern_112,
                    fs.PatternDrawables.pattern_113,
                    fs.PatternDrawables.pattern_114,
                    fs.PatternDrawables.pattern_115,
                    fs.PatternDrawables.pattern_116,
                    fs.PatternDrawables.pattern_117,
                    fs.PatternDrawables.pattern_118,
                    fs.PatternDrawables.pattern_119,
                    fs.PatternDrawables.pattern_120
            },


            {
                    fs.PatternDrawables.pattern_121,
                    fs.PatternDrawables.pattern_122,
                    fs.PatternDrawables.pattern_123,
                    fs.PatternDrawables.pattern_124,
                    fs.PatternDrawables.pattern_125,
                    fs.PatternDrawables.pattern_126,
                    fs.PatternDrawables.pattern_127,
                    fs.PatternDrawables.pattern_128,
                    fs.PatternDrawables.pattern_129,
                    fs.PatternDrawables.pattern_130,
                    fs.PatternDrawables.pattern_131
            },


            {
                    fs.PatternDrawables.pattern_132,
                    fs.PatternDrawables.pattern_133,
                    fs.PatternDrawables.pattern_134,
                    fs.PatternDrawables.pattern_135,
                    fs.PatternDrawables.pattern_136,
                    fs.PatternDrawables.pattern_137,
                    fs.PatternDrawables.pattern_138,
                    fs.PatternDrawables.pattern_139,
                    fs.PatternDrawables.pattern_140,
                    fs.PatternDrawables.pattern_141,
                    fs.PatternDrawables.pattern_142
            },

            {
                    fs.PatternDrawables.pattern_49,
                    fs.PatternDrawables.pattern_50,
                    fs.PatternDrawables.pattern_51,
                    fs.PatternDrawables.pattern_52,
                    fs.PatternDrawables.pattern_53,
                    fs.PatternDrawables.pattern_54,
                    fs.PatternDrawables.pattern_55,
                    fs.PatternDrawables.pattern_56,
                    fs.PatternDrawables.pattern_57,
                    fs.PatternDrawables.pattern_058,
                    fs.PatternDrawables.pattern_059,
                    fs.PatternDrawables.pattern_060
            },



            {
                    fs.PatternDrawables.pattern_01,
                    fs.PatternDrawables.pattern_02,
                    fs.PatternDrawables.pattern_03,
                    fs.PatternDrawables.pattern_04,
                    fs.PatternDrawables.pattern_05,
                    fs.PatternDrawables.pattern_06,
                    fs.PatternDrawables.pattern_07,
                    fs.PatternDrawables.pattern_08,
                    fs.PatternDrawables.pattern_09,
                    fs.PatternDrawables.pattern_10,
                    fs.PatternDrawables.pattern_11,
                    fs.PatternDrawables.pattern_12
            },

            {
                    fs.PatternDrawables.pattern_13,
                    fs.PatternDrawables.pattern_14,
                    fs.PatternDrawables.pattern_15,
                    fs.PatternDrawables.pattern_16,
                    fs.PatternDrawables.pattern_17,
                    fs.PatternDrawables.pattern_18,
                    fs.PatternDrawables.pattern_19,
                    fs.PatternDrawables.pattern_20,
                    fs.PatternDrawables.pattern_21,
                    fs.PatternDrawables.pattern_22,
                    fs.PatternDrawables.pattern_23,
                    fs.PatternDrawables.pattern_24
            },

            {
                    fs.PatternDrawables.pattern_25,
                    fs.PatternDrawables.pattern_26,
                    fs.PatternDrawables.pattern_27,
                    fs.PatternDrawables.pattern_28,
                    fs.PatternDrawables.pattern_29,
                    fs.PatternDrawables.pattern_30,
                    fs.PatternDrawables.pattern_31,
                    fs.PatternDrawables.pattern_32,
                    fs.PatternDrawables.pattern_33,
                    fs.PatternDrawables.pattern_34,
                    fs.PatternDrawables.pattern_35,
                    fs.PatternDrawables.pattern_36
            },


            {
                    fs.PatternDrawables.pattern_37,
                    fs.PatternDrawables.pattern_38,
                    fs.PatternDrawables.pattern_39,
                    fs.PatternDrawables.pattern_40,
                    fs.PatternDrawables.pattern_41,
                    fs.PatternDrawables.pattern_42,
                    fs.PatternDrawables.pattern_43,
                    fs.PatternDrawables.pattern_44,
                    fs.PatternDrawables.pattern_45,
                    fs.PatternDrawables.pattern_46,
                    fs.PatternDrawables.pattern_47,
                    fs.PatternDrawables.pattern_48
            }
    };

    /**
     * Indices 0 and 1 are no_pattern and color_picker. pattern_01 to pattern_57 follow from index
     * 2, so pattern_N sits at index N+1. For example, pattern_57 is at index 58 of 59 entries.
     */
    public static final int[] patternIds = new int[]{
            fs.PatternDrawables.no_pattern,
            fs.PatternDrawables.color_picker,
            fs.PatternDrawables.pattern_01,
            fs.PatternDrawables.pattern_02,
            fs.PatternDrawables.pattern_03,
            fs.PatternDrawables.pattern_04,
            fs.PatternDrawables.pattern_05,
            fs.PatternDrawables.pattern_06,
            fs.PatternDrawables.pattern_07,
            fs.PatternDrawables.pattern_08,
            fs.PatternDrawables.pattern_09,
            fs.PatternDrawables.pattern_10,
            fs.PatternDrawables.pattern_11,
            fs.PatternDrawables.pattern_12,
            fs.PatternDrawables.pattern_13,
            fs.PatternDrawables.pattern_14,
            fs.PatternDrawables.pattern_15,
            fs.PatternDrawables.pattern_16,
            fs.PatternDrawables.pattern_17,
            fs.PatternDrawables.pattern_18,
            fs.PatternDrawables.pattern_19,
            fs.PatternDrawables.pattern_20,
            fs.PatternDrawables.pattern_21,
            fs.PatternDrawables.pattern_22,
            fs.PatternDrawables.pattern_23,
            fs.PatternDrawables.pattern_24,
            fs.PatternDrawables.pattern_25,
            fs.PatternDrawables.pattern_26,
            fs.PatternDrawables.pattern_27,
            fs.PatternDrawables.pattern_28,
            fs.PatternDrawables.pattern_29,
            fs.PatternDrawables.pattern_30,
            fs.PatternDrawables.pattern_31,
            fs.PatternDrawables.pattern_32,
            fs.PatternDrawables.pattern_33,
            fs.PatternDrawables.pattern_34,
            fs.PatternDrawables.pattern_35,
            fs.PatternDrawables.pattern_36,
            fs.PatternDrawables.pattern_37,
            fs.PatternDrawables.pattern_38,
            fs.PatternDrawables.pattern_39,
            fs.PatternDrawables.pattern_40,
            fs.PatternDrawables.pattern_41,
            fs.PatternDrawables.pattern_42,
            fs.PatternDrawables.pattern_43,
            fs.PatternDrawables.pattern_44,
            fs.PatternDrawables.pattern_45,
            fs.PatternDrawables.pattern_46,
            fs.PatternDrawables.pattern_47,
            fs.PatternDrawables.pattern_48,
            fs.PatternDrawables.pattern_49,
            fs.PatternDrawables.pattern_50,
            fs.PatternDrawables.pattern_51,
            fs.PatternDrawables.pattern_52,
            fs.PatternDrawables.pattern_53,
            fs.PatternDrawables.pattern_54,
            fs.PatternDrawables.pattern_55,
            fs.PatternDrawables.pattern_56,
            fs.PatternDrawables.pattern_57,
    };

    /**
     * getDefaultPatterns uses indices 0 to 2 by position and appends entries from index 3 onward
     * after the user icons. Moving any of the first three entries changes which ones are placed
     * first or depend on the gradient flag.
     */
    public static final int[] iconIds = new int[]{
            fs.PatternDrawables.no_pattern,
            fs.PatternDrawables.color_picker,
            fs.PatternDrawables.gradient_icon,
            fs.PatternDrawables.pattern_icon_08,
            fs.PatternDrawables.pattern_icon_09,
            fs.PatternDrawables.pattern_icon_06,
            fs.PatternDrawables.pattern_icon_07,
            fs.PatternDrawables.pattern_icon_10,
            fs.PatternDrawables.pattern_icon_11,
            fs.PatternDrawables.pattern_icon_12,
            fs.PatternDrawables.pattern_icon_05,
            fs.PatternDrawables.pattern_icon_01,
            fs.PatternDrawables.pattern_icon_02,
            fs.PatternDrawables.pattern_icon_03,
            fs.PatternDrawables.pattern_icon_04,
    };


    /**
     * Scans each subfolder of the pattern directory in FileUtils.sortFiles order. When getIcons is
     * true it keeps only names containing "pattern_icon", otherwise only the other names. Results
     * are appended to returnList, which is not cleared.
     */
    public static void addUserPatterns(Context context, ArrayList<LocalPattern> returnList, boolean getIcons){

        File path = FileUtils.getPatternDir(context, "");
        // listFiles returns null when the path is not a readable directory. That case is treated
        // as having no user patterns.
        File[] files = path.listFiles();
        if (files != null && files.length > 0) {
            FileUtils.sortFiles(files);
            for (int i = 0; i < files.length; ++i) {
                String[] fileNames = files[i].list();
                // A folder with zero or one entry is skipped completely, so a folder holding only
                // its icon adds nothing.
                if (fileNames != null && fileNames.length > 1) {
                    for (String fileName: fileNames){

                        if(getIcons){
                            if(fileName.contains("pattern_icon")){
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
     * The result order is: no_pattern, color_picker, the gradient icon (only when the
     * showGradientAdapter resource is true), user pattern icons, then iconIds[3] onward. For
     * example, with the flag true and two user icons, the user icons take indices 3 and 4 and the
     * built-in icons start at 5.
     */
    public static ArrayList<LocalPattern> getDefaultPatterns(Context context) {
        ArrayList<LocalPattern> patternList = new ArrayList<>();
        patternList.add(new LocalPattern(iconIds[0]));
        patternList.add(new LocalPattern(iconIds[1]));

        if (context.getResources().getBoolean(fs.BoolResources.showGradientAdapter)) {
            patternList.add(new LocalPattern(iconIds[2]));
        }

        // Called after the fixed leading entries and before the built-in icons, so user icons sit
        // between them.
        addUserPatterns(context, patternList, true);

        for (int i = 3; i < iconIds.length; ++i) {
            patternList.add(new LocalPattern(iconIds[i]));
        }

        return patternList;
    }

    /**
     * Lists the images in the folder that contains currentPath. For example, "/a/b/x.png" gives
     * dir "/a/b/", which keeps its trailing separator.
     */
    public static ArrayList<LocalPattern> listImages(String currentPath) {
        String dir = currentPath.substring(0, currentPath.lastIndexOf(File.separator) + 1);
        ArrayList<LocalPattern> returnList = new ArrayList<>();
        File files = new File(dir);
        if (files.exists()) {
            String[] imageFiles = files.list();
            // A folder with a single entry yields an empty list, even if that entry is an image.
            if (imageFiles != null && imageFiles.length > 1) {
                for (String imageFile : imageFiles) {
                    // These are substring checks, not extension checks. Any name containing "jpg"
                    // or "png" is kept unless it also contains "icon" anywhere.
                    if (!imageFile.contains("icon") && (imageFile.contains("jpg") || imageFile.contains("png"))) {
                        returnList.add(new LocalPattern(dir + "/" + imageFile));
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * Logs a select_content event only when buttonBoth is true and there is a selection. A shader
     * plus a pattern logs "tile" with the file name or resource entry name. No shader logs "color"
     * with the hex RGB. A shader without a pattern still logs, with an empty id and name.
     */
    public static void logSelection(Context context, FirebaseAnalytics mFirebaseAnalytics, PatternSelection currentSelection, Paint paint, String from, boolean buttonBoth) {
        if(buttonBoth == true && currentSelection != null){
            String contentId = "";
            String contentName = "";
            if(paint.getShader() != null && currentSelection.pattern != null) {
                if(currentSelection.pattern.fromFile) {
                    // A file pattern without a path leaves both id and name empty but is still
                    // logged.
                    if(currentSelection.pattern.path != null) {
                        contentId = nf.BitmapDecoder.nameFromPath(currentSelection.pattern.path);
                        contentName = "tile";
                    }
                } else {
                    // resourceId must be a real resource here, because getResourceEntryName throws
                    // Resources.NotFoundException for an unknown id.
                    contentId = context.getResources().getResourceEntryName(currentSelection.pattern.resourceId);
                    contentName = "tile";
                }
            } else {
                if(paint.getShader() == null) {
                    // The mask drops alpha and keeps only RGB. For example, color 0x80FF8000 logs
                    // "#FF8000".
                    contentId = String.format("#%06X", (0xFFFFFF & paint.getColor()));
                    contentName = "color";
                }
            }
            Bundle bundle2 = new Bundle();
            // The content type is the caller's from value with "_pattern" appended, for example
            // "x" becomes "x_pattern".
            bundle2.putString(FirebaseAnalytics.Param.CONTENT_TYPE, from + "_pattern");
            bundle2.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
            bundle2.putString(FirebaseAnalytics.Param.ITEM_NAME, contentName);
            mFirebaseAnalytics.logEvent("select_content", bundle2);
        }
    }
}

/*
 * Lets the user remove parts of a decoded image by editing a working copy shown in an EraseView,
 * then saves the result as a PNG. Each edit is kept as an Action on an undo list of at most
 * maxHistory entries with a matching redo list. Replay treats type 0 entries as tolerance flood
 * fills, type 1 entries as groups of brush circles cut against one of four label masks built in
 * the background, and types 2 and 3 as paths drawn with the view's erase or repair paint. When the
 * undo list is full, its oldest entry is baked into baseBitmap, and later repaints replay the
 * remaining history on top of that bitmap. Saving decodes the source again and keeps its pixels
 * only where the edited bitmap has alpha. The file is written to external storage or through
 * MediaStore depending on SDK level.
 */
package com.elvalia.background_eraser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.elvalia.imagesharelib.ImageShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import eraser.EraseInfoHelper;
import eraser.FloodFill;
import eraser.SaveFragment;
import eraser.SmoothFragment;
import eraser.EraseNavigator;
import imageutils.BitmapDecoder;
import fileutils.UriPathResolver;

public class EraseActivity extends AppCompatActivity
{
    /**
     * Loads native-lib, which supplies the native createMask2 method; the load has to happen
     * before applyEraseStroke first calls createMask2.
     */
    static
    {
        System.loadLibrary("native-lib");
    }

    /**
     * Filled by MaskLoadTask on a background thread, each slot with a different label threshold;
     * applyEraseStroke returns early while the chosen slot is still null.
     */
    public Bitmap[] masks = new Bitmap[4];
    /**
     * Scratch ARGB copy of the mask square under the brush; it is recycled as soon as createMask2
     * has read it.
     */
    public Bitmap patchBitmap;
    /**
     * Size of workingBitmap, used as the row stride for the pixels buffer and as the bounds in
     * isInsideBounds.
     */
    public int bitmapWidth, bitmapHeight;

    /**
     * Snapshot of the working image taken when the auto tool is chosen; resetBitmap copies it back
     * before each flood erase, so a new tolerance starts again from the same pixels and does not
     * build on the last fill.
     */
    public Bitmap backupBitmap;

    /**
     * Oldest entry first and newest last; undoLastAction moves entries from the end of undoStack
     * to redoStack, and pushing a new action that does not come from redo clears redoStack.
     */
    public final ArrayList<Action> undoStack = new ArrayList<>();
    public final ArrayList<Action> redoStack = new ArrayList<>();

    public Bitmap originalBitmap = null;
    public String imagePath;

    /**
     * Read only through its null check, so its first assignment marks that maskPaint, fillPaint
     * and clearPaint have been set up.
     */
    public Bitmap tempMaskBitmap;
    /**
     * Drawn in place of workingBitmap when saving while the smooth or save fragment is visible.
     */
    public Bitmap overlayBitmap;
    /**
     * The edited image that eraseView displays; it has the same size as originalBitmap.
     */
    public Bitmap workingBitmap;
    /**
     * Starting state for replaying history: a copy of the original image, into which pushAction
     * draws each action it drops off the front of undoStack.
     */
    public Bitmap baseBitmap;

    /**
     * Tolerance for the auto flood erase; setBrushSize sets it to half the seek bar progress, so
     * progress 50 gives 25.
     */
    public int brushSize = 25;

    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set to DST_IN in onCreate, so drawing the edited bitmap with it keeps the destination only
     * where that bitmap has alpha.
     */
    public Paint xferPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public Context context = this;
    public AppCompatActivity appActivity = this;
    public float defaultStrokeWidth = 6;
    public Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public View offsetContainer;
    public Button undoButton;
    public Button redoButton;

    /**
     * Collects the brush circles of one magic gesture; a TYPE_NONE touch starts a new group and a
     * TYPE_PATH touch pushes the group as a single undo entry.
     */
    public Action currentAction;

    public EraseView eraseView;
    public SeekBar offsetSeekBar;
    public SeekBar controlSeekBar;
    /**
     * Indexed by mode: 0 auto, 1 magic, 2 manual, 3 repair, 4 zoom; passiveIcons and activeIcons
     * follow the same order.
     */
    public Button[] toolButtons = new Button[5];
    public int[] passiveIcons = new int[5];
    public int[] activeIcons = new int[5];
    public TextView controlValue;

    /**
     * Once undoStack holds this many entries, pushAction bakes the oldest into baseBitmap before
     * it adds a new one.
     */
    public int maxHistory = 10;
    /**
     * Ranges from 0 to 3, and updateZoomLevel sets higher values for smaller sizes.
     */
    public int zoomLevel = 0;


    public float touchX, touchY;
    public ImageButton saveButton;

    /**
     * ALPHA_8 square, two radii on a side, taken from maskCache or produced by createMask2; its
     * opaque pixels mark what the brush removes.
     */
    public Bitmap maskPatch;
    public Paint maskPaint = new Paint();
    /**
     * Reused for every stroke: srcRect is the brush square in image coordinates and dstRect the
     * same square at the patch origin.
     */
    public Rect srcRect = new Rect(), dstRect = new Rect();
    /**
     * A copy of one of the view's paints, with its stroke width replaced by the width stored in
     * the action being replayed.
     */
    public Paint eraseStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Makes only the first redrawHistory call with fromHistory set clear the target and draw the
     * original under it.
     */
    public boolean firstDraw = true;


    public View seekbarContainer;
    public ImageButton hideButton;
    public View footerView;
    public ViewGroup eraseLayout;
    public ImageButton bgModeButton;

    public FloodFill regionFiller;
    /**
     * ARGB buffer of width times height ints covering the whole image, read and written by
     * floodErase.
     */
    public int[] pixels;
    public int[] pixelsBuffer;
    /**
     * Display width in pixels, taken in onCreate and used by updateZoomLevel and EraseView.
     */
    public int screenWidth;
    /**
     * Size limit from the MAX_SIZE extra, passed to BitmapDecoder when the image is loaded.
     */
    public int maxSize;
    public SmoothFragment smoothFragment;
    public SaveFragment saveFragment;

    /**
     * Shared by the control and offset seek bars; it tells them apart by view id.
     */
    @SuppressLint("SetTextI18n")
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            int id = seekBar.getId();
            // In modes 1 to 3 the radius follows the thumb as it moves; in mode 0 nothing happens
            // while dragging, and the flood erase runs once on release in onStopTrackingTouch.
            if (id == R.id.seekbar_control)
            {
                if (eraseView.mode == 0)
                {}
                else if (eraseView.mode == 2)
                {
                    eraseView.setRadiusManual(progress);
                    // Shows the radius as read back from the view, cut to an int rather than
                    // rounded.
                    controlValue.setText((int) eraseView.getRadiusManual() + "");
                }
                else if (eraseView.mode == 3)
                {
                    eraseView.setRadiusRepair(progress);
                    controlValue.setText((int) eraseView.getRadiusRepair() + "");
                }
                else if (eraseView.mode == 1)
                {
                    eraseView.setRadiusMagic(progress);
                    controlValue.setText((int) eraseView.getRadiusMagic() + "");
                }
            }
            else if (id == R.id.seekbar_erase_offset)
            {
                // The offset bar moves the view's cursor relative to the finger; a repaint follows
                // for both bars.
                eraseView.setCursorOffset(progress);
            }
            eraseView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            if (seekBar.getId() == R.id.seekbar_control)
            {
                // On release in auto mode, progress 60 sets brushSize to 30, and floodErase
                // records a new action, restores workingBitmap from backupBitmap and fills again
                // from the view's last image-space touch.
                if (eraseView.mode == 0)
                {
                    int p = seekBar.getProgress();
                    setBrushSize(p);
                    int cx = (int) eraseView.touchTracker.getImageX();
                    int cy = (int) eraseView.touchTracker.getImageY();
                    floodErase(workingBitmap, cx, cy, false, false, brushSize);
                    eraseView.invalidate();
                    controlValue.setText(brushSize + "");
                }
            }
        }
    };

    // Erases the region of the selected label mask under the brush circle
    public void applyEraseStroke(Bitmap refBitamp, int x, int y, int type, boolean fromHistory, float radius,
                                 int maskIndex)
    {
        // A radius of 0.4 rounds to 0 and returns here, as do a negative index and a mask that
        // MaskLoadTask has not built yet; none of these cases is recorded in history.
        int radiusInt = Math.round(radius);
        if (maskIndex < 0 || masks[maskIndex] == null || radiusInt < 1)
        {
            return;
        }
        Action action = new Action(x, y, 0, type, radius, maskIndex);
        // Replays from undo, redo or history pass fromHistory as true, so they draw again without
        // adding a second copy of the action.
        if (!fromHistory)
        {
            // Every live touch is added to the group before the bounds check, so a point off the
            // image is still kept in history even though nothing is drawn for it.
            if (type == Action.TYPE_NONE)
                currentAction = new Action();

            if (currentAction == null)
            {
                currentAction = new Action();
            }

            currentAction.subActions.add(action);

            if (type == Action.TYPE_PATH)
            {
                pushAction(currentAction, false);
            }
        }

        // This check also matters because getPixel below throws for coordinates outside the mask.
        if (!isInsideBounds(x, y))
        {
            return;
        }

        // One-time setup; DST_OUT on maskPaint means that drawing the patch removes destination
        // alpha wherever the patch is opaque.
        if (tempMaskBitmap == null)
        {
            tempMaskBitmap = Bitmap.createBitmap(masks[maskIndex].getWidth(), masks[maskIndex].getHeight(),
                    masks[maskIndex].getConfig());
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            maskPaint.setFilterBitmap(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            clearPaint.setStyle(Paint.Style.FILL);
        }

        // For x 100, y 80 and radius 10, srcRect is (90, 70)–(110, 90) and dstRect is (0, 0)–(20,
        // 20).
        int l1 = x - radiusInt, r1 = x + radiusInt, t1 = y - radiusInt, b1 = y + radiusInt;
        srcRect.set(l1, t1, r1, b1);
        dstRect.set(0, 0, radiusInt * 2, radiusInt * 2);

        touchX = x;
        touchY = y;
        // Circles with the same key reuse an existing patch, which skips both the copy from the
        // mask and the native call.
        Bitmap temp = findCachedMask(action.getKey());
        if (temp != null)
        {
            maskPatch = temp;
        }
        else
        {
            // On a cache miss the square of the mask is copied out, the mask colour at the touch
            // point is sampled, and both are passed to createMask2 to fill maskPatch.
            maskPatch = Bitmap.createBitmap(radiusInt * 2, radiusInt * 2, Bitmap.Config.ALPHA_8);
            patchBitmap = Bitmap.createBitmap(radiusInt * 2, radiusInt * 2, Bitmap.Config.ARGB_8888);
            Canvas patchCanvas = new Canvas(patchBitmap);
            patchCanvas.drawBitmap(masks[maskIndex], srcRect, dstRect, bitmapPaint);
            int pixel = masks[maskIndex].getPixel(x, y);
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            createMask2(patchBitmap, maskPatch, red, green, blue);
            patchBitmap.recycle();
            // The guard uses size <= 200, so the cache stops growing once it holds 201 entries;
            // later misses still get a patch but do not store it.
            maskCacheAdd++;
            if (maskCache.size() <= maskCacheAddThreshold)
            {
                maskCache.add(new Pair<>(action.getKey(), maskPatch));
            }
        }
        // Clipping first to the square and then to a circle of the exact float radius limits the
        // removal to a disc; the patch is drawn at the square's top-left corner so that it lines
        // up with srcRect.
        Canvas c = new Canvas(refBitamp);
        c.clipRect(srcRect);
        Path clipPath = new Path();
        clipPath.addCircle(touchX, touchY, radius, Path.Direction.CW);
        c.clipPath(clipPath);
        c.drawBitmap(maskPatch, touchX - radiusInt, touchY - radiusInt, maskPaint);
        eraseView.invalidate();
    }

    public final void hideSaveContainer()
    {
        findViewById(R.id.save_container).setVisibility(View.GONE);
    }

    public final void hideSmoothContainer()
    {
        findViewById(R.id.smooth_container).setVisibility(View.GONE);
    }

    public final void enableRedo()
    {
        setRedoEnabled(true);
    }

    public void resetBitmap(Bitmap baseBitmap)
    {
        // The target is cleared first because drawing onto old pixels would blend them with the
        // backup's transparent areas rather than replace them.
        baseBitmap.eraseColor(Color.TRANSPARENT);
        Canvas c = new Canvas(baseBitmap);
        c.drawBitmap(backupBitmap, 0, 0, bitmapPaint);
    }

    // Replays the undo history onto the bitmap; with fromHistory only the oldest action is applied
    public void redrawHistory(Bitmap temp, boolean fromHistory)
    {
        Canvas c = new Canvas(temp);
        // A normal repaint starts from the original when history is empty, and otherwise from a
        // cleared copy of baseBitmap.
        if (!fromHistory)
        {
            if (undoStack.size() == 0)
            {
                c.drawBitmap(originalBitmap, 0, 0, null); // draw original image
            }
            else
            {
                temp.eraseColor(Color.TRANSPARENT);
                c.drawBitmap(baseBitmap, 0, 0, null);
            }
        }
        else
        {
            // pushAction uses this branch to bake only the oldest action into baseBitmap; the
            // first such call seeds it from the original, and later ones build on what it already
            // holds.
            if (firstDraw)
            {
                temp.eraseColor(Color.TRANSPARENT);
                c.drawBitmap(originalBitmap, 0, 0, null); // draw original image
                firstDraw = false;
            }
        }
        for (Action a : undoStack)
        {
            if (a.type == 2)
            {
                eraseStrokePaint.set(eraseView.erasePaint);
                eraseStrokePaint.setStrokeWidth(a.width);
                c.drawPath(a.path, eraseStrokePaint);
            }
            else if (a.type == 3)
            {
                eraseStrokePaint.set(eraseView.repairStrokePaint);
                eraseStrokePaint.setStrokeWidth(a.width);
                c.drawPath(a.path, eraseStrokePaint);
            }
            else if (a.type == 0)
            {
                // Passing isFromUndo as true makes floodErase skip recording and the backup reset,
                // so replay does not change history.
                floodErase(temp, a.x, a.y, false, true, a.brushSize);
            }
            else if (a.type == 1)
            {
                for (Action a1 : a.subActions)
                {
                    // fromHistory is true here, so applyEraseStroke draws each circle again
                    // without regrouping it.
                    applyEraseStroke(temp, a1.x, a1.y, a1.touchType, true, a1.radius, a1.selectedMaskIndex);
                }
            }
            // With fromHistory set, only undoStack[0] is applied.
            if (fromHistory)
                break;
        }
    }

    public void undo()
    {
        // Despite its name, this method reapplies the newest redoStack entry on top of
        // workingBitmap; the redo button calls it, and with nothing to redo it only repaints.
        if (redoStack == null || redoStack.size() <= 0)
        {
            eraseView.invalidate();
            return;
        }
        Canvas c = new Canvas(workingBitmap);
        // With no undo entries left, workingBitmap is reset to baseBitmap before the entry is
        // reapplied.
        if (undoStack.size() == 0)
        {
            workingBitmap.eraseColor(Color.TRANSPARENT);
            c.drawBitmap(baseBitmap, 0, 0, null);
        }

        int index = redoStack.size() - 1;
        if (redoStack.get(index).type == 1)
        {
            Action a = redoStack.remove(index);
            // fromRedoStack is true, so pushAction keeps the rest of redoStack; it may still bake
            // the oldest undo entry if the list is full.
            pushAction(a, true);

            for (Action sub_a : a.subActions)
            {
                applyEraseStroke(workingBitmap, sub_a.x, sub_a.y, sub_a.touchType, true, sub_a.radius,
                        sub_a.selectedMaskIndex);
            }
        }
        else
        {
            Action a = redoStack.remove(index);
            pushAction(a, true);

            if (a.type == 2)
            {
                eraseStrokePaint.set(eraseView.erasePaint);
                eraseStrokePaint.setStrokeWidth(a.width);
                c.drawPath(a.path, eraseStrokePaint);
            }
            else if (a.type == 3)
            {
                eraseStrokePaint.set(eraseView.repairStrokePaint);
                eraseStrokePaint.setStrokeWidth(a.width);
                c.drawPath(a.path, eraseStrokePaint);
            }
            else if (a.type == 0)
            {
                floodErase(workingBitmap, a.x, a.y, false, true, a.brushSize);
            }
        }
        eraseView.invalidate();
        updateUndoRedoLabels();
    }

    // Picks a zoom level from the given size relative to the screen width
    public void updateZoomLevel(float size)
    {
        // With screenWidth 1080 the thresholds are about 12.3, 21.6 and 108, so a size of 15 gives
        // level 2 and a size of 200 gives level 0.
        if (size < screenWidth / 88.0f)
        {
            zoomLevel = 3;
        }
        else if (size < screenWidth / 50.0f)
        {
            zoomLevel = 2;
        }
        else if (size < screenWidth / 10.0f)
        {
            zoomLevel = 1;
        }
        else
        {
            zoomLevel = 0;
        }
    }

    /**
     * Mode 4 hides the control bar; modes 1 to 3 pass their radius through eraseView.mapRange,
     * with radius bounds 30 to 80 for magic and 1 to 50 for manual and repair and a target of 0 to
     * 100, and mode 0 shows twice brushSize.
     */
    @SuppressLint("SetTextI18n")
    public void selectTool(int mode)
    {
        eraseView.mode = mode;
        updateToolIcons(mode);
        controlSeekBar.setVisibility(View.VISIBLE);
        if (mode == 4)
        {
            controlSeekBar.setVisibility(View.INVISIBLE);
        }
        else if (mode == 1)
        {
            controlSeekBar.setProgress(eraseView.mapRange(Math.round(eraseView.getRadiusMagic()), 30, 80, 0, 100));
            controlValue.setText(controlSeekBar.getProgress() + "");
        }
        else if (mode == 2)
        {
            controlSeekBar.setProgress(eraseView.mapRange(Math.round(eraseView.getRadiusManual()), 1, 50, 0, 100));
            controlValue.setText(controlSeekBar.getProgress() + "");
        }
        else if (mode == 3)
        {
            controlSeekBar.setProgress(eraseView.mapRange(Math.round(eraseView.getRadiusRepair()), 1, 50, 0, 100));
            controlValue.setText(controlSeekBar.getProgress() + "");
        }
        else if (mode == 0)
        {
            controlSeekBar.setProgress(getDefaultEraseSize());
            controlValue.setText(controlSeekBar.getProgress() + "");
        }
    }

    public void setBrushSize(int progress)
    {
        // Integer division drops the odd unit: progress 51 gives 25, and getDefaultEraseSize turns
        // that back into 50.
        brushSize = progress / 2;
    }

    /**
     * Pops history on the UI thread, then repaints workingBitmap from the remaining history in
     * onPostExecute. The single Boolean argument becomes undoLastAction's isFromUndo.
     */
    public class UndoTask extends AsyncTask<Boolean, Void, String>
    {
        public final ProgressDialog progressDialog;

        public UndoTask(Activity act)
        {
            progressDialog = new ProgressDialog(act);
        }

        @Override
        public String doInBackground(Boolean... params)
        {
            // undoLastAction is posted to the UI thread rather than run on the worker thread,
            // because it changes the history lists and enables a button.
            boolean isZoomActive = params[0];
            runOnUiThread(() -> undoLastAction(isZoomActive));
            return null;
        }

        @Override
        public void onPreExecute()
        {
            // With an empty undo list the labels are refreshed and no dialog is shown, but the
            // task still runs and undoLastAction then finds nothing to remove.
            if (undoStack == null || undoStack.size() <= 0)
            {
                eraseView.invalidate();
                updateUndoRedoLabels();
                return;
            }
            if (progressDialog != null)
            {
                progressDialog.setMessage("Progress start");
                progressDialog.show();
            }
        }

        @Override
        public void onPostExecute(String msg)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            if (undoStack == null)
            {
                eraseView.invalidate();
                updateUndoRedoLabels();
                return;
            }
            // workingBitmap is rebuilt from baseBitmap, or from the original when history is
            // empty, plus every remaining undo entry.
            redrawHistory(workingBitmap, false);
            eraseView.invalidate();
            updateUndoRedoLabels();
            setUndoEnabled(undoStack.size() == 0 ? false : true);
            setRedoEnabled(redoStack.size() == 0 ? false : true);
        }

        @Override
        public void onProgressUpdate(Void... values)
        {
        }
    }

    public void updateUndoRedoLabels()
    {
        // The buttons are looked up the first time they are needed; each shows its stack size, or
        // the plain word when the stack is empty.
        if (undoButton == null)
        {
            undoButton = ((Button) findViewById(R.id.erase_undo));
        }
        if (redoButton == null)
        {
            redoButton = ((Button) findViewById(R.id.erase_redo));
        }

        if (undoStack.size() == 0)
        {
            undoButton.setText(R.string.undo);
        }
        else
        {
            undoButton.setText(undoStack.size() + "");
        }

        if (redoStack.size() == 0)
        {
            redoButton.setText(R.string.redo);
        }
        else
        {
            redoButton.setText(redoStack.size() + "");
        }
    }

    public void showSmoothFragment()
    {
        // Pending transactions are finished first so that an earlier add or remove is complete
        // before a new SmoothFragment is added to the container.
        getSupportFragmentManager().executePendingTransactions();
        View container = findViewById(R.id.smooth_container);
        container.bringToFront();
        container.setVisibility(View.VISIBLE);

        smoothFragment = new SmoothFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        ft.add(R.id.smooth_container, smoothFragment, "").commit();
        if (offsetContainer == null)
            offsetContainer = findViewById(R.id.offset_container);
        findViewById(R.id.offset_container).setVisibility(View.INVISIBLE);
    }

    public void hideSmoothFragment()
    {
        getSupportFragmentManager().executePendingTransactions();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        ft.remove(smoothFragment).commit();
        Handler mHandler = new Handler();
        // The container is hidden 200 ms after the remove is committed, which gives the exit
        // animation time to start first.
        mHandler.postDelayed(() -> hideSmoothContainer(), 200);
        if (offsetContainer == null)
            offsetContainer = findViewById(R.id.offset_container);
        findViewById(R.id.offset_container).setVisibility(View.VISIBLE);
        saveButton.setImageResource(R.drawable.bge_done);
    }

    public void showSaveFragment()
    {
        getSupportFragmentManager().executePendingTransactions();
        View container1 = findViewById(R.id.save_container);
        container1.bringToFront();
        container1.setVisibility(View.VISIBLE);

        saveFragment = new SaveFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        ft.add(R.id.save_container, saveFragment, "").commit();
        if (offsetContainer == null)
            offsetContainer = findViewById(R.id.offset_container);
        findViewById(R.id.offset_container).setVisibility(View.INVISIBLE);
        // While the save fragment is visible, the next press of the save button runs SaveTask with
        // action 3.
        saveButton.setImageResource(R.drawable.bge_save);
    }

    public void hideSaveFragment()
    {
        getSupportFragmentManager().executePendingTransactions();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        ft.remove(saveFragment).commit();
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> hideSaveContainer(), 200);

        saveButton.setImageResource(R.drawable.bge_done);
    }

    public class SaveTask extends AsyncTask<Object, Object, Object>
    {
        /**
         * 0 saves and shows a toast, 4 does the same and then closes the activity, 1 sends the
         * file, and 3 opens ImageShareActivity; this class itself passes only 3.
         */
        public int saveAction = 0;
        public ProgressDialog progressDialog;
        public String savedPath = null;

        @Override
        public void onPreExecute()
        {
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setMessage(getString(R.string.save_image_lib_saving_message));
            this.progressDialog.show();
        }

        @Override
        public Object doInBackground(Object... params)
        {
            // params[0] has to be an Integer, or the cast throws.
            if (params != null)
                this.saveAction = ((Integer) params[0]);
            // The decode, the compositing and the write all run on the worker thread.
            savedPath = saveForShare();
            return null;
        }

        @Override
        public void onPostExecute(Object result)
        {
            try
            {
                // Any exception from closing the dialog is caught and ignored, so the result is
                // still handled.
                if (this.progressDialog != null && this.progressDialog.isShowing())
                {
                    this.progressDialog.cancel();
                }
            }
            catch (Exception localException)
            {
            }
            // A null path means saveForShare could not decode the source or could not write the
            // image. Nothing is shown in that case.
            if (savedPath == null)
            {
                return;
            }
            switch (this.saveAction)
            {
                case 0:
                case 4:
                    super.onPostExecute(result);
                    Toast toastSaved = Toast.makeText(context,
                            String.format(getString(R.string.save_image_lib_image_saved_message),
                                    getString(R.string.directory)),
                            Toast.LENGTH_LONG);
                    toastSaved.setGravity(17, toastSaved.getXOffset() / 2, toastSaved.getYOffset() / 2);
                    toastSaved.show();

                    // The scan registers the new file with the media index.
                    new MediaScanner(getApplicationContext(), new File(savedPath), null);
                    if (saveAction == 4)
                        finish();
                    break;
                case 1:
                    super.onPostExecute(result);
                    try
                    {
                        // A failure to start the send activity is caught and reported with a
                        // toast.
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setType("image/jpeg");
                        if (savedPath != null)
                        {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savedPath)));
                            startActivity(intent);
                        }
                    }
                    catch (Exception e)
                    {
                        Toast noAppToast = Toast.makeText(context,
                                getString(R.string.save_image_lib_no_email_app), Toast.LENGTH_LONG);
                        noAppToast.setGravity(17, noAppToast.getXOffset() / 2, noAppToast.getYOffset() / 2);
                        noAppToast.show();
                    }
                    break;
                case 3:
                    startActivityForResult(ImageShareActivity.Companion.newIntent(context, savedPath), 1348);
                    break;
            }
            new MediaScanner(getApplicationContext(), new File(savedPath), null);
        }
    }

    public final String saveForShare()
    {
        String path = null;
        // The source is decoded again at up to the size from getMaxSize, so the output can be
        // larger than workingBitmap; r1 and r2 scale the edit to fit, for example a 750×1000 edit
        // onto a 1500×2000 decode.
        int size = BitmapDecoder.getMaxSize(context, 1500, true);
        if (imagePath == null)
            return null;
        Bitmap originalImage = BitmapDecoder.decodeBitmap(imagePath, size);
        if (originalImage == null)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(),
                originalImage.getConfig());

        Rect r1 = new Rect(0, 0, workingBitmap.getWidth(), workingBitmap.getHeight());
        Rect r2 = new Rect(0, 0, originalImage.getWidth(), originalImage.getHeight());
        Log.e("EraseActivity", "r1 " + r1);
        Log.e("EraseActivity", "r2 " + r2);
        Canvas c = new Canvas(bitmap);
        // The background colour is drawn outside the layer below, so the DST_IN mask cuts only the
        // image and never the background.
        if (saveFragment != null && saveFragment.isVisible() && saveFragment.isOpaque())
        {
            Log.e("EraseActivity", "paint bg ");
            Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(saveFragment.getBackgroundMode());
            c.drawRect(r2, backgroundPaint);
        }

        // Inside the layer, drawing the edited bitmap with DST_IN keeps the original pixels only
        // where the edit has alpha; restoreToCount then places the result over the background or
        // over transparency.
        int sc = c.saveLayer(0, 0, originalImage.getWidth(), originalImage.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        c.drawBitmap(originalImage, 0, 0, bitmapPaint);
        if (smoothFragment != null && smoothFragment.isVisible())
        {
            c.drawBitmap(overlayBitmap, r1, r2, xferPaint);
        }
        else if (saveFragment != null && saveFragment.isVisible())
        {
            c.drawBitmap(overlayBitmap, r1, r2, xferPaint);
        }
        else
        {
            c.drawBitmap(workingBitmap, r1, r2, xferPaint);
        }
        c.restoreToCount(sc);
        // Below API 29 the PNG goes to the external storage root plus the directory string, named
        // by the current milliseconds; the quality value has no effect on PNG, and an IOException
        // leaves the path null.
        if (Build.VERSION.SDK_INT < 29)
        {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            path = Environment.getExternalStorageDirectory().toString() + getString(R.string.directory) + timeStamp + ".png";
            File f = new File(path);
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(path))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
                bitmap.recycle();
                originalImage.recycle();
            }
            catch (IOException e)
            {
                path = null;
            }
        }
        else
        {
            // From API 29 a MediaStore row is created under Pictures and the PNG is written
            // through its Uri; the returned path comes from UriPathResolver and stays null if
            // anything throws.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES);
            Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            try (OutputStream outputStream = getContentResolver().openOutputStream(imageUri))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                path = UriPathResolver.INSTANCE.getPath(this, imageUri);
            }
            catch (Exception e)
            {
                Log.e("EraseActivity", "save failed", e);
            }
        }
        return path;
    }

    public void updateToolIcons(int mode)
    {
        // Every button is first given its passive icon so that only the selected mode shows as
        // active; mode has to be between 0 and 4.
        for (int i = 0; i < toolButtons.length; i++)
        {
            toolButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, passiveIcons[i], 0, 0);
        }
        toolButtons[mode].setCompoundDrawablesWithIntrinsicBounds(0, activeIcons[mode], 0, 0);
    }

    public void undoLastAction(boolean isFromUndo)
    {
        if (undoStack != null && undoStack.size() > 0)
        {
            int index = undoStack.size() - 1;
            // A type 1 group moves to redoStack only when isFromUndo is false; when it is true,
            // the group is dropped, and only if its touchType is TYPE_NONE.
            if (undoStack.get(index).type == 1)
            {
                if (isFromUndo)
                {
                    if (undoStack.get(index).touchType == Action.TYPE_NONE)
                    {
                        undoStack.remove(index);
                    }
                }
                else
                {
                    Action action = undoStack.remove(index);
                    redoStack.add(action);
                }
            }
            else
            {
                Action a = undoStack.remove(index);
                redoStack.add(a);
            }
            // The button change is posted to the UI thread.
            runOnUiThread(() -> enableRedo());
        }
    }

    /**
     * Implemented in native-lib; applyEraseStroke passes the copied mask square, the ALPHA_8
     * target and the colour sampled at the touch point.
     */
    public native void createMask2(Bitmap mask2, Bitmap mask, int r, int g, int b);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        // The launching intent has to carry extras, with selectedImagePath and MAX_SIZE; getExtras
        // returning null would throw here.
        Bundle extras = getIntent().getExtras();
        imagePath = extras.getString("selectedImagePath");
        maxSize = extras.getInt("MAX_SIZE");
        Log.e("EraseActivity", "selectedImagePath " + imagePath);
        if (imagePath != null)
        {
            originalBitmap = BitmapDecoder.decodeBitmap(imagePath, maxSize);
        }
        // A missing path or a failed decode shows a toast and finishes the activity before any
        // view is set up.
        if (originalBitmap == null)
        {
            Toast noImageLoadedToast = Toast.makeText(context,
                    getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            noImageLoadedToast.setGravity(17, noImageLoadedToast.getXOffset() / 2, noImageLoadedToast.getYOffset() / 2);
            noImageLoadedToast.show();
            finish();
            return;
        }

        // Marks the bitmap as having alpha so that erased pixels can become transparent.
        originalBitmap.setHasAlpha(true);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        eraseLayout = findViewById(R.id.erase_layout);
        // The masks are built in the background while setup goes on; brush strokes made before a
        // mask exists are ignored by the null check in applyEraseStroke.
        new MaskLoadTask().execute();

        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        opts2.inMutable = true;
        workingBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                originalBitmap.getConfig());
        workingBitmap.setHasAlpha(true);

        Canvas bcanvas = new Canvas(workingBitmap);
        bcanvas.drawBitmap(originalBitmap, 0, 0, null);

        bitmapWidth = workingBitmap.getWidth();
        bitmapHeight = workingBitmap.getHeight();
        // baseBitmap always uses ARGB_8888, whatever config the decoded image has.
        baseBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas baseCanvas = new Canvas(baseBitmap);
        baseCanvas.drawBitmap(originalBitmap, 0, 0, null);

        if (backupBitmap == null)
        {
            backupBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }
        // A 1000×800 image gives an 800000-int buffer, which is allocated once and reused by every
        // flood erase.
        if (pixels == null)
            pixels = new int[workingBitmap.getWidth() * workingBitmap.getHeight()];
        regionFiller = new FloodFill(pixels, pixelsBuffer, bitmapWidth, bitmapHeight);

        eraseView = new EraseView(this, originalBitmap, workingBitmap, screenWidth);
        RelativeLayout.LayoutParams eraseParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        eraseParams.addRule(RelativeLayout.BELOW, R.id.eraser_header);
        eraseParams.addRule(RelativeLayout.ABOVE, R.id.seekbar_vertical_container);
        eraseLayout.addView(eraseView, eraseParams);
        offsetSeekBar = findViewById(R.id.seekbar_erase_offset);
        offsetSeekBar.setOnSeekBarChangeListener(seekBarListener);
        controlSeekBar = findViewById(R.id.seekbar_control);
        controlSeekBar.setOnSeekBarChangeListener(seekBarListener);
        controlValue = findViewById(R.id.tv_control_value);
        // The undo and redo buttons are disabled only on a fresh start, not when the activity is
        // restored.
        if (savedInstanceState == null)
        {
            setUndoEnabled(false);
            setRedoEnabled(false);
        }
        seekbarContainer = findViewById(R.id.seekbar_vertical_container);
        seekbarContainer.bringToFront();
        footerView = findViewById(R.id.eraser_footer);
        hideButton = (ImageButton) findViewById(R.id.erase_hide);
        if (bgModeButton == null)
        {
            bgModeButton = (ImageButton) findViewById(R.id.erase_bg_mode);
        }

        // This order must match the mode numbers, since updateToolIcons and selectTool index the
        // arrays by mode.
        toolButtons[0] = (Button) findViewById(R.id.erase_auto);
        toolButtons[1] = (Button) findViewById(R.id.erase_magic);
        toolButtons[2] = (Button) findViewById(R.id.erase_manual);
        toolButtons[3] = (Button) findViewById(R.id.erase_repair);
        toolButtons[4] = (Button) findViewById(R.id.erase_zoom);

        passiveIcons[0] = R.drawable.ic_auto_passive;
        passiveIcons[1] = R.drawable.ic_magic_passive;
        passiveIcons[2] = R.drawable.ic_manual_passive;
        passiveIcons[3] = R.drawable.ic_repair_passive;
        passiveIcons[4] = R.drawable.ic_zoom_passive;

        activeIcons[0] = R.drawable.ic_auto;
        activeIcons[1] = R.drawable.ic_magic;
        activeIcons[2] = R.drawable.ic_manual;
        activeIcons[3] = R.drawable.ic_repair;
        activeIcons[4] = R.drawable.ic_zoom;

        // The icon for manual mode is set before selectTool(2), which sets it again and also sets
        // the seek bar and the value text.
        updateToolIcons(2);

        offsetSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.base_yellow),
                PorterDuff.Mode.SRC_ATOP);
        offsetSeekBar.getThumb()
                .setColorFilter(getResources().getColor(R.color.base_yellow), PorterDuff.Mode.SRC_ATOP);
        controlSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.base_yellow),
                PorterDuff.Mode.SRC_ATOP);
        controlSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.base_yellow), PorterDuff.Mode.SRC_ATOP);
        selectTool(2);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        saveButton = (ImageButton) findViewById(R.id.erase_save);
        EraseNavigator.INSTANCE.onActivityCreated(this);
    }

    public void pushAction(Action a2, boolean fromRedoStack)
    {
        // When a new flood action matches the top entry by isSameAction, it replaces that entry,
        // so repeated fills at one point keep a single slot.
        if (!fromRedoStack && a2.type == 0 && undoStack.size() > 0)
        {
            int index = undoStack.size() - 1;
            if (a2.isSameAction(undoStack.get(index)))
                undoStack.remove(index);
        }
        // Once the list holds 10 entries, the oldest is drawn into baseBitmap and removed, so the
        // count never goes above maxHistory.
        if (undoStack.size() == maxHistory)
        {
            redrawHistory(baseBitmap, true);
            undoStack.remove(0);
        }
        undoStack.add(a2);
        setUndoEnabled(true);
        if (!fromRedoStack)
        {
            redoStack.clear();
            setRedoEnabled(false);
            // A size of 1 means the list was empty, so baseBitmap is seeded again from the
            // original image.
            if (undoStack.size() == 1)
            {
                Canvas bcanvas = new Canvas(baseBitmap);
                bcanvas.drawBitmap(originalBitmap, 0, 0, null);
            }
        }
        updateUndoRedoLabels();
    }

    public void floodErase(Bitmap temp, int cx, int cy, boolean fromHistory, boolean isFromUndo, int brushSize)
    {
        // A live fill records itself and then either snapshots temp into backupBitmap
        // (fromHistory) or restores temp from it; replays skip all three steps.
        if (!isFromUndo)
        {
            Action action = new Action(cx, cy, brushSize);
            pushAction(action, false);
            if (fromHistory)
            {
                resetBackup(temp);
            }
            else
            {
                resetBitmap(temp);
            }
        }
        regionFiller.setTolerance(brushSize);
        Point startPoint = new Point(cx, cy);
        // The whole bitmap is copied into pixels, filled from the start point with the tolerance
        // and the start pixel's colour, using 0 as the fill argument, and written back; cx and cy
        // have to lie inside the bitmap because getPixel is outside the try.
        temp.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        try
        {
            // An exception from the fill is caught and ignored, and the buffer is written back in
            // whatever state the fill left it.
            regionFiller.floodFill(pixels, pixels, startPoint, temp.getPixel(cx, cy), 0, bitmapWidth, bitmapHeight);
        }
        catch (Exception e)
        {
        }
        temp.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
    }

    @Override
    public void onBackPressed()
    {
        // Back closes the save fragment first, then the smooth fragment, and only then passes
        // control to EraseNavigator.
        if (saveFragment != null && saveFragment.isVisible()){
            hideSaveFragment();
        }else if (smoothFragment != null && smoothFragment.isVisible()){
            hideSmoothFragment();
        }else{
            EraseNavigator.INSTANCE.handleBack(this);
        }
    }

    public boolean isInsideBounds(int x, int y)
    {
        // Valid coordinates are 0 to width minus 1 and 0 to height minus 1; the non-short-circuit
        // | still evaluates all four tests.
        return !(x < 0 | x >= bitmapWidth | y < 0 | y >= bitmapHeight);
    }

    public void setRedoEnabled(boolean enabled)
    {
        if (redoButton == null)
        {
            redoButton = (Button) findViewById(R.id.erase_redo);
        }
        // Each button's enabled state and its icon are always changed together.
        redoButton.setEnabled(enabled);
        redoButton.setCompoundDrawablesWithIntrinsicBounds(0,
                enabled ? R.drawable.redo : R.drawable.redo_disabled, 0, 0);
    }

    public void setUndoEnabled(boolean enabled)
    {
        if (undoButton == null)
        {
            undoButton = (Button) findViewById(R.id.erase_undo);
        }
        undoButton.setEnabled(enabled);
        undoButton.setCompoundDrawablesWithIntrinsicBounds(0,
                enabled ? R.drawable.undo : R.drawable.undo_disabled, 0, 0);
    }

    /**
     * Pairs of action key and mask patch searched in order by findCachedMask; the list is created
     * at the start of MaskLoadTask.doInBackground, before any mask slot is set.
     */
    public ArrayList<Pair<String, Bitmap>> maskCache;
    public int maskCacheAdd = 0;
    public int maskCacheAddThreshold = 200;

    public class MaskLoadTask extends AsyncTask<String, Void, String>
    {
        @Override
        public void onPreExecute()
        {
            Log.e("EraseActivity", "masks loaded");
        }

        @Override
        public String doInBackground(String... aurl)
        {
            // For a 1040×520 image total is 1040, giving thresholds 240, 506, 773 and 1040; for an
            // image whose total is below 240 the four values go downwards instead.
            int total = originalBitmap.getWidth() * originalBitmap.getHeight() / 520;
            maskCache = new ArrayList<>();
            masks[0] = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Mask.processLabels(originalBitmap, masks[0], 240);

            masks[1] = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Mask.processLabels(originalBitmap, masks[1], 240 + (total - 240) / 3);

            masks[2] = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Mask.processLabels(originalBitmap, masks[2], 240 + (total - 240) * 2 / 3);

            masks[3] = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Mask.processLabels(originalBitmap, masks[3], total);
            return "Executed";
        }
        @Override
        public void onPostExecute(String result)
        { }

        @Override
        public void onProgressUpdate(Void... values)
        { }
    }

    @SuppressLint("SetTextI18n")
    public void myClickHandler(View target)
    {
        int id = target.getId();
        if (id == R.id.erase_auto)
        {
            // Choosing auto snapshots the current working image, which later flood erases go back
            // to each time the seek bar is released.
            resetBackup(workingBitmap);
            selectTool(0);
            controlValue.setText(brushSize + "");
        }
        else if (id == R.id.erase_magic)
        {
            selectTool(1);
        }
        else if (id == R.id.erase_manual)
        {
            selectTool(2);
        }
        else if (id == R.id.erase_repair)
        {
            selectTool(3);
        }
        else if (id == R.id.erase_zoom)
        {
            selectTool(4);
        }
        else if (id == R.id.erase_bg_mode)
        {
            eraseView.setBackgroundDark(!eraseView.isBackgroundDark);
            int icon = eraseView.isBackgroundDark ? R.drawable.bg4 : R.drawable.bg_dark;
            if (bgModeButton == null)
                bgModeButton = (ImageButton) findViewById(R.id.erase_bg_mode);
            bgModeButton.setImageResource(icon);
        }
        else if (id == R.id.erase_undo)
        {
            // The undo button runs UndoTask with false, so undoLastAction moves the newest entry
            // to redoStack.
            new UndoTask(this).execute(false);
        }
        else if (id == R.id.erase_redo)
        {
            // The redo button calls undo(), which reapplies the newest redoStack entry, and then
            // updates both buttons.
            undo();
            setUndoEnabled(undoStack.size() == 0 ? false : true);
            setRedoEnabled(redoStack.size() == 0 ? false : true);
        }
        else if (id == R.id.erase_save)
        {
            // The save button cycles through three states: it first opens the smooth fragment,
            // then the save fragment, and then saves with action 3.
            if (saveFragment != null && saveFragment.isVisible())
            {
                new SaveTask().execute(3);
            }
            else if (smoothFragment != null && smoothFragment.isVisible())
            {
                Log.e("EraseActivity", "save in");
                showSaveFragment();
            }
            else
            {
                Log.e("EraseActivity", "smoothIn in");
                showSmoothFragment();
            }
        }
        else if (id == R.id.erase_back)
        {
            onBackPressed();
        }
        else if (id == R.id.erase_info)
        {
            EraseInfoHelper.show(EraseActivity.this);
        }
        else if (id == R.id.erase_hide)
        {
            if (footerView.getVisibility() == View.VISIBLE)
            {
                footerView.setVisibility(View.INVISIBLE);
                seekbarContainer.setVisibility(View.INVISIBLE);
                hideButton.setImageResource(R.drawable.eye_off);
            }
            else
            {
                footerView.setVisibility(View.VISIBLE);
                seekbarContainer.setVisibility(View.VISIBLE);
                hideButton.setImageResource(R.drawable.eye_on);
            }
        }
        eraseView.invalidate();
    }

    public void resetBackup(Bitmap temp)
    {
        // Clearing first makes the backup an exact copy of temp, including its transparent pixels.
        backupBitmap.eraseColor(Color.TRANSPARENT);
        Canvas c = new Canvas(backupBitmap);
        c.drawBitmap(temp, 0, 0, bitmapPaint);
    }

    /**
     * Connects to the media scanner on construction, scans filePath once connected, and
     * disconnects when the scan completes; mimeType stays null and the third constructor argument
     * is not stored.
     */
    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
    {
        public final MediaScannerConnection mediaScannerConnection;
        public String mimeType;
        public final String filePath;

        public MediaScanner(Context paramContext, File paramFile, String paramString)
        {
            this.filePath = paramFile.getAbsolutePath();
            this.mediaScannerConnection = new MediaScannerConnection(paramContext, this);
            this.mediaScannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected()
        {
            this.mediaScannerConnection.scanFile(this.filePath, this.mimeType);
        }

        @Override
        public void onScanCompleted(String paramString, Uri paramUri)
        {
            this.mediaScannerConnection.disconnect();
        }
    }
    /**
     * A linear search comparing keys with compareTo equal to zero, which returns the first match
     * or null; with up to 201 entries its cost grows with every cache addition.
     */
    public Bitmap findCachedMask(String maskKey)
    {
        for (int i = 0; i < maskCache.size(); i++)
        {
            Pair<String, Bitmap> p = maskCache.get(i);
            if (p.first.compareTo(maskKey) == 0)
            {
                return p.second;
            }
        }
        return null;
    }

    public int getDefaultEraseSize()
    {
        // Gives the control bar position for the current brushSize, the reverse of setBrushSize
        // apart from the halving.
        return brushSize * 2;
    }
}

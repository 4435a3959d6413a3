/*
 * Extends Android's Path and logs each moveTo, lineTo and quadTo as a PathAction, so the shape can
 * travel through a Parcel even though Path cannot. Writing sends only that log. Reading restores
 * the log and replays it onto the underlying path through the superclass methods. reset clears
 * both the path and the log, which keeps the two in step.
 */
package com.elvalia.background_eraser;

import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomPath extends Path implements Parcelable {
    public static final Creator<CustomPath> CREATOR = new Creator<CustomPath>() {
        public CustomPath createFromParcel(Parcel in) {
            return new CustomPath(in);
        }

        public CustomPath[] newArray(int size) {
            return new CustomPath[size];
        }
    };
    public ArrayList<PathAction> actions = new ArrayList();

    public CustomPath(Parcel in) {
        // The restored list is replayed at once, because the native geometry is not in the parcel.
        this.actions = in.readArrayList(PathAction.class.getClassLoader());
        replayActions();
    }

    public CustomPath(CustomPath customPath) {
        super(customPath);
        // super(customPath) copies the drawn geometry, and the loop copies the log entries into
        // this object's own list by reference.
        if (customPath.actions != null && customPath.actions.size() > 0) {
            Iterator it = customPath.actions.iterator();
            while (it.hasNext()) {
                this.actions.add((PathAction) it.next());
            }
        }
    }

    public final void replayActions() {
        Iterator it = this.actions.iterator();
        while (it.hasNext()) {
            PathAction action = (PathAction) it.next();
            // Mode 1 moves, mode 0 draws a line, and mode 2 draws a quad using the end point as
            // its second pair; any other mode is skipped.
            if (action.getMode() == 1) {
                // Replay calls the superclass directly, so the actions being iterated are not
                // appended again.
                super.moveTo(action.getStartX(), action.getStartY());
            } else if (action.getMode() == 0) {
                super.lineTo(action.getStartX(), action.getStartY());
            } else if (action.getMode() == 2) {
                super.quadTo(action.getStartX(), action.getStartY(), action.getEndX(), action.getEndY());
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void lineTo(float x, float y) {
        // Each call is logged before it is drawn, in call order, so a replay repeats the same
        // sequence.
        this.actions.add(new PathAction(x, y, 0));
        super.lineTo(x, y);
    }

    public void moveTo(float x, float y) {
        this.actions.add(new PathAction(x, y, 1));
        super.moveTo(x, y);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        this.actions.add(new PathAction(x1, y1, x2, y2, 2));
        super.quadTo(x1, y1, x2, y2);
    }

    public void reset() {
        super.reset();
        this.actions.clear();
    }

    public CustomPath() {
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.actions);
    }
}

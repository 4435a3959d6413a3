/*
 * PathAction is a Parcelable record of a start point, an end point and an int mode, with getters
 * for each value. Its fields are written to and read from a Parcel in one fixed order: start, end,
 * then mode.
 */
package com.elvalia.background_eraser;

import android.os.Parcel;
import android.os.Parcelable;

public class PathAction implements Parcelable {

    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public int mode;

    /**
     * The end point keeps its default 0,0 for a single-point action.
     */
    public PathAction(float startX, float startY, int mode) {
        this.startX = startX;
        this.startY = startY;
        this.mode = mode;
    }

    public PathAction(float startX, float startY, float endX, float endY, int mode) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.mode = mode;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing either method means changing
     * both.
     */
    public PathAction(Parcel in) {
        startX = in.readFloat();
        startY = in.readFloat();
        endX = in.readFloat();
        endY = in.readFloat();
        mode = in.readInt();
    }

    public float getEndY() {
        return endY;
    }

    public int getMode() {
        return mode;
    }

    public static final Creator<PathAction> CREATOR = new Creator<PathAction>() {
        @Override
        public PathAction createFromParcel(Parcel in) {
            return new PathAction(in);
        }

        @Override
        public PathAction[] newArray(int size) {
            return new PathAction[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(startX);
        dest.writeFloat(startY);
        dest.writeFloat(endX);
        dest.writeFloat(endY);
        dest.writeInt(mode);
    }
}

/*
 * Holds one parcelable editing step. It is a point touch (position, brush size, and optionally
 * touch type, radius and mask index), a stroked CustomPath with a width, or a group that holds
 * sub-actions. The constructor chosen sets type: 0 for a plain point, 100 for a point with touch
 * data, 2 for a path, 3 for a path built with the boolean overload, and 1 for a group. getKey
 * caches a string built from position, mask index and radius. isSameAction matches only type-0
 * actions, and only by position.
 */
package com.elvalia.background_eraser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Action implements Parcelable {
    /**
     * These constants cover 0, 1 and 2 only; the constructors assign 100 and 3 as literals.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_GROUP = 1;
    public static int TYPE_PATH = 2;
    public static final Creator<Action> CREATOR = new Creator<Action>() {
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
    public CustomPath path;
    public int type;
    public int touchType;
    public float width;
    public float radius;
    public int x;
    public int y;
    public int brushSize;
    public int selectedMaskIndex;
    public String key;
    public ArrayList<Action> subActions;

    public Action(int x, int y, int brushSize) {
        this.x = x;
        this.y = y;
        this.brushSize = brushSize;
        this.type = 0;
    }

    public Action(int x, int y, int brushSize,int touchType,float radius,int selectedMaskIndex) {
        this.x = x;
        this.y = y;
        this.brushSize = brushSize;
        this.type = 100;
        this.touchType = touchType;
        this.radius = radius;
        this.selectedMaskIndex = selectedMaskIndex;
    }

    public Action(CustomPath path, float width) {
        // Copying means later moveTo, lineTo or quadTo calls on the caller's path do not add to
        // this action's action list.
        this.path = new CustomPath(path);
        this.width = width;
        this.type = 2;
    }

    /**
     * The boolean's value is never read; its presence in the signature is what selects type 3.
     */
    public Action(CustomPath path, float width,boolean empty) {
        this.path = new CustomPath(path);
        this.width = width;
        this.type = 3;
    }

    public Action() {
        // Only groups get a list; every other constructor leaves subActions null, and
        // writeToParcel records that as a 0 byte.
        this.subActions = new ArrayList();
        this.type = 1;
    }

    /**
     * The read order must mirror writeToParcel field for field. Moving one read shifts every later
     * value. key is not parcelled, so it comes back as null.
     */
    public Action(Parcel in) {
        this.brushSize = in.readInt();
        this.type = in.readInt();
        this.path = (CustomPath) in.readValue(CustomPath.class.getClassLoader());
        this.width = in.readFloat();
        this.touchType = in.readInt();
        this.radius = in.readFloat();
        this.selectedMaskIndex = in.readInt();
        this.x = in.readInt();
        this.y = in.readInt();
        // The flag byte written last by writeToParcel: 1 means a list follows, 0 restores null.
        if (in.readByte() == 1) {
            this.subActions = new ArrayList();
            in.readList(this.subActions, Action.class.getClassLoader());
            return;
        }
        this.subActions = null;
    }

    public String getKey() {
        // The key is built once and then reused, so changes to x, y, selectedMaskIndex or radius
        // show up only after updateKey runs again.
        if(key == null || key.length() == 0) {
            updateKey();
        }
        return key;
    }

    public boolean isSameAction(Action action) {
        if(action.type != this.type) {
            return false;
        }
        // Only type 0 compares positions; every other type returns false even when both types
        // match.
        if(this.type == 0) {
            if(x == action.x && y == action.y) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int describeContents() {
        return 0;
    }

    public void updateKey() {
        // Example: x=10, y=20, selectedMaskIndex=3 and radius=5.0 give "102035.0".
        this.key = x + "" + y+""+selectedMaskIndex+""+radius;
    }

    public String toString() {
        return "type: " + this.type + " x: " + this.x + " y: " + this.y + " selectedMaskIndex: " + this.selectedMaskIndex
                +" radius: " + radius+ " touchType: "+touchType;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.brushSize);
        dest.writeInt(this.type);
        // writeValue stores a type marker with the value, so a null path round-trips as well as a
        // CustomPath.
        dest.writeValue(this.path);
        dest.writeFloat(this.width);
        dest.writeInt(this.touchType);
        dest.writeFloat(this.radius);
        dest.writeInt(this.selectedMaskIndex);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        if (this.subActions == null) {
            dest.writeByte((byte) 0);
            return;
        }
        dest.writeByte((byte) 1);
        dest.writeList(this.subActions);
    }
}

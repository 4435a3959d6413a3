/*
 * Keeps a list of string IDs in a private SharedPreferences file as one JSON array under a single
 * key. setFetchedIds serializes the list with Gson and writes it. getFetchedIds parses it back,
 * returning a new empty list when nothing is stored or parsing throws. isFetchedBefore only checks
 * that the stored string is non-empty, so saving an empty list (stored as "[]") still counts as
 * fetched.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundDataPreferences {

    private static final String BACKGROUND_PREFERENCES_NAME = "BACKGROUND_PREFERENCES_NAME";
    public static final Companion Companion = new Companion(null);
    private static final String KEY_FETCHED_IDS = "KEY_FETCHED_IDS";
    private final SharedPreferences backgroundDataPreferences;
    private final Gson gson;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }


    public BackgroundDataPreferences(Context appContext) {
        Intrinsics.e(appContext, "appContext");
        // Mode 0 is Context.MODE_PRIVATE; the file name and key used here and below are the
        // literal strings also held by the constants.
        this.backgroundDataPreferences = appContext.getSharedPreferences("BACKGROUND_PREFERENCES_NAME", 0);
        this.gson = new Gson();
    }

    public final List<String> getFetchedIds() {
        String string = this.backgroundDataPreferences.getString("KEY_FETCHED_IDS", null);
        if (string == null) {
            return new ArrayList();
        }
        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds a
            // list of strings rather than raw objects.
            List<String> list = (List) this.gson.fromJson(string, new TypeToken<List<? extends String>>() {
            }.getType());
            Intrinsics.d(list, "{\n            gson.fromJ…?>?>() {}.type)\n        }");
            return list;
        } catch (Exception e) {
            return new ArrayList();
        }
    }

    public final boolean isFetchedBefore() {
        CharSequence string = this.backgroundDataPreferences.getString("KEY_FETCHED_IDS", null);
        return !(string == null || string.length() == 0);
    }

    public final void setFetchedIds(List<String> ids) {
        Intrinsics.e(ids, "ids");
        String json = this.gson.toJson(ids);
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // following getFetchedIds sees the new list.
        this.backgroundDataPreferences.edit().putString("KEY_FETCHED_IDS", json).apply();
    }
}

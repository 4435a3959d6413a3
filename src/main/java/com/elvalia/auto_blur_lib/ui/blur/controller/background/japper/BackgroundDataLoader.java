/*
 * Loads background data by pairing a bundled asset JSON with a remote JSON in one JapRequest,
 * whose BackgroundCombineMapper merges them into a BackgroundDataWrapper. The request and its
 * mapper are built once in the constructor and handed to the client again on every
 * loadBackgroundData call.
 */
package com.elvalia.auto_blur_lib.ui.blur.controller.background.japper;

import android.content.Context;

import com.elvalia.auto_blur_lib.ui.blur.controller.background.model.BackgroundDataWrapper;

import io.reactivex.Observable;

import japper.JapClient;
import japper.JapRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import resource.Resource;

public final class BackgroundDataLoader {
    private static final String ASSET_PATH = "asset_background_v2.json";
    public static final Companion Companion = new Companion(null);
    /**
     * Remote counterpart of the asset file; its category and item order is what the mapper
     * reorders the merged data into.
     */
    private static final String REMOTE_PATH = "https://cdn.example/segmentation_background/backgrounds_v2.json";
    private final JapClient jap;
    private final JapRequest<BackgroundResponse, BackgroundDataWrapper> japBackgroundRequest;

    public BackgroundDataLoader(JapClient jap, Context appContext) {
        Intrinsics.checkNotNullParameter(jap, "jap");
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        this.jap = jap;
        this.japBackgroundRequest = new JapRequest.Builder<>(BackgroundResponse.class).setAssetPath(ASSET_PATH).setRemotePath(REMOTE_PATH).setMapper(new BackgroundCombineMapper(appContext)).build();
    }

    public final Observable<Resource<BackgroundDataWrapper>> loadBackgroundData() {
        return this.jap.execute(this.japBackgroundRequest);
    }

    /**
     * Holds no members; it only gives the class a static Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}

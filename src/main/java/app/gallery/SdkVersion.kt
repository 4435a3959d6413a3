/*
 * Reads the running API level on each access; the Android 10 check includes Q itself.
 */
package app.gallery

import android.os.Build

val isAndroid13OrLater: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

val isAndroid14OrLater: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

val isAndroid10OrEarlier: Boolean
    get() = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q

package app.gpuimage

import android.app.ActivityManager
import android.content.pm.ConfigurationInfo
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager

/**
 * GPUImage asks ActivityManager for OpenGL ES 2 when it is made. Given to every test in
 * robolectric.properties: an ActivityManager outlives a test class, so a shadow set per class is not
 * always the one it carries. Nothing here renders with EGL.
 */
@Implements(ActivityManager::class)
class ShadowGlEs2ActivityManager : ShadowActivityManager() {
    @Implementation
    override fun getDeviceConfigurationInfo() = ConfigurationInfo().apply { reqGlEsVersion = 0x20000 }
}

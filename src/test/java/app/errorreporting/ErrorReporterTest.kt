package app.errorreporting

import android.app.Application
import crashlogging.CrashLogger
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

// The plain Application until BackgroundEraserApp builds; the listeners are set the way
// PhotoLibApplication.onCreate sets them.
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class ErrorReporterTest {

    @Test
    fun reportedErrorReachesTheCrashLog() {
        val application = RuntimeEnvironment.getApplication()
        CrashLogger.getInstance().initialize(application)
        ErrorReporter.setErrorReporterListener(object : ErrorReporterListener {
            override fun onError(throwable: Throwable) {
                CrashLogger.getInstance().recordException(throwable)
            }
        })
        ErrorReporter.setLogReporterListener(object : LogReporterListener {
            override fun log(logMessage: LogMessage) {
                CrashLogger.getInstance().log(logMessage.message)
            }
        })

        ErrorReporter.instance.reportError(IllegalStateException("history bitmap missing"))

        val crashLog = File(application.filesDir, "crash_log.txt").readText()
        assertTrue(crashLog.contains("IllegalStateException: history bitmap missing"))
    }
}

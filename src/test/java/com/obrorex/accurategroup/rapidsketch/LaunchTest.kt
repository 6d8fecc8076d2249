/*
 * Launches from the launcher with no order and checks the practice session. The start script sizes
 * the canvas to the WebView, the wait overlay is hidden and a snackbar shows without_gw_error.
 * Save and submit each only add a snackbar and send no script.
 */
package com.obrorex.accurategroup.rapidsketch

import android.view.View
import android.widget.TextView
import com.obrorex.accurategroup.rapidsketch.AppDriver.answer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @After
    fun endProcess() = AppDriver.endProcess()

    @Test
    fun launcherStartsAPracticeSessionThatCannotBeSavedOrSubmitted() {
        val activity = AppDriver.launch().get()
        val webView = AppDriver.webView(activity)
        // Pixel sizes divided by this factor and truncated are what the script carries; for
        // example, 1080 px at 3.0 gives 360.
        val density = activity.resources.displayMetrics.scaledDensity

        val start = answer(activity, "null")
        assertTrue(start, start.startsWith("(function(){ _rs = r$('cont', {"))
        assertTrue(start, start.contains("\"height\":${(webView.height / density).toInt()},"))
        assertTrue(start, start.contains("\"width\":${(webView.width / density).toInt()},"))
        assertTrue(webView.width > 0 && webView.height > 0)
        assertEquals("Practice session", activity.findViewById<TextView>(R.id.order_id_txt).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.waitLayout).visibility)
        assertEquals(activity.getString(R.string.without_gw_error), AppDriver.snackbar(activity))

        for (button in listOf(R.id.saveSketchBtn, R.id.submitSketchBtn)) {
            val shown = AppDriver.snackbars(activity)
            activity.findViewById<View>(button).performClick()
            AppDriver.idle()
            // Views are compared, so each press must add a new snackbar even if its text repeats
            // the last one.
            assertTrue(AppDriver.snackbars(activity).last() !in shown)
            assertEquals(activity.getString(R.string.save_submit_without_gw3), AppDriver.snackbar(activity))
            assertEquals(start, AppDriver.lastScript(activity))
        }
    }
}

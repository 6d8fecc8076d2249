package com.obrorex.accurategroup.rapidsketch

import android.view.View
import com.obrorex.accurategroup.rapidsketch.AppDriver.answer
import com.obrorex.accurategroup.rapidsketch.AppDriver.lastScript
import com.obrorex.accurategroup.rapidsketch.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: starts the app from its launcher, or from the deep link in -Dlink, and
 * prints what the screen shows. The engine's start and loadFromObject answer null, as the page's do.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // An absent or empty -Dlink both launch from the launcher.
        val link = System.getProperty("link").orEmpty()
        val activity = AppDriver.launch(link.ifEmpty { null }).get()
        println("engine <- " + answer(activity, "null"))
        // Waits for an order's sketch to reach the engine, or for a message; with no link a
        // snackbar is already up.
        AppDriver.await { lastScript(activity)!!.startsWith("_rs.loadFromObject") || AppDriver.snackbar(activity) != null }
        // Only an order's loaded sketch sends a second script to answer.
        if (lastScript(activity)!!.startsWith("_rs.loadFromObject")) println("engine <- " + answer(activity, "null"))
        show(activity)
    }

    private fun show(activity: MainActivity) {
        println("status:   " + activity.findViewById<android.widget.TextView>(R.id.order_id_txt).text)
        val wait = activity.findViewById<View>(R.id.waitLayout).visibility == View.VISIBLE
        println("wait:     " + if (wait) activity.findViewById<android.widget.TextView>(R.id.waitMessage).text else "hidden")
        println("snackbar: " + AppDriver.snackbar(activity))
    }
}

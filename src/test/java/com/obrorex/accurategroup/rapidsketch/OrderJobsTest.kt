/*
 * Opens order 1001 through its deep link while a MockWebServer answers on a port picked before the
 * class runs. open queues the GetSketch reply, launches, answers the start script and checks the
 * request. The tests then answer each engine script in the order the app sends it and read the
 * server's recorded requests. Save posts the sketch and living area as multipart fields. Submit
 * sends the image after a successful save and none after a failed one.
 */
package com.obrorex.accurategroup.rapidsketch

import android.util.Base64
import android.view.View
import android.widget.TextView
import com.obrorex.accurategroup.rapidsketch.AppDriver.answer
import com.obrorex.accurategroup.rapidsketch.AppDriver.lastScript
import com.obrorex.accurategroup.rapidsketch.activity.MainActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/** The order jobs from the deep link, against a local server that the sketch.api.url setting points at. */
@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {
    /**
     * Every instance starts on the one port the property names, since that property is set once
     * for the class.
     */
    private val server = MockWebServer().also { it.start(port) }

    @After
    fun endProcess() {
        server.shutdown()
        AppDriver.endProcess()
    }

    /** Opens order 1001 from its deep link; the server answers GetSketch with [reply]. */
    private fun open(reply: MockResponse): MainActivity {
        // The 200 ms header delay keeps the fetch pending, so the wait overlay is still visible
        // when it is checked.
        server.enqueue(reply.setHeadersDelay(200, TimeUnit.MILLISECONDS))
        val activity = AppDriver.launch(LINK).get()
        assertEquals("Order: 1001", activity.findViewById<TextView>(R.id.order_id_txt).text.toString())
        answer(activity, "null")
        assertTrue(waiting(activity))
        // Waits up to 10 s for the fetch. Its JSON body carries the order and a zero area.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/api/Image/GetSketch", request.path)
        assertEquals("{\"AccurateUser\":{\"strPassword\":\"s3cret\",\"strUserName\":\"ann\"},\"FinishedAreaAboveGrade\":0.0,\"OrderId\":\"1001\"}",
            request.body.readUtf8())
        // Done once the fetched sketch reaches the engine or a snackbar reports the outcome.
        AppDriver.await { lastScript(activity)!!.startsWith("_rs.loadFromObject") || AppDriver.snackbar(activity) != null }
        return activity
    }

    private fun waiting(activity: MainActivity) = activity.findViewById<View>(R.id.waitLayout).visibility == View.VISIBLE

    private fun awaitMessage(activity: MainActivity): String? {
        AppDriver.await { !waiting(activity) }
        return AppDriver.snackbar(activity)
    }

    /**
     * A field's value follows its name line, any further header lines and a blank line, and runs
     * up to the CRLF before the next boundary. The body is cloned so it can be read again. It is
     * read as ISO-8859-1 so that binary bytes map one to one onto characters.
     */
    private fun part(request: RecordedRequest, name: String): String =
        Regex("name=\"$name\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", RegexOption.DOT_MATCHES_ALL)
            .find(request.body.clone().readString(Charsets.ISO_8859_1))!!.groupValues[1]

    @Test
    fun openingAnOrderLoadsItsSketch() {
        val activity = open(MockResponse().setBody(SKETCH))
        // The server's JSON goes straight into loadFromObject, and feet are then set at 304800
        // units each.
        assertEquals("_rs.loadFromObject($SKETCH).applyOptions({'unitLabel':'ft', 'baseUnit': 304800.0}, false)", answer(activity, "null"))
        assertEquals("Sketch for OrderId: 1001 loaded successfully", awaitMessage(activity))
    }

    @Test
    fun openingAnOrderReportsWhatWentWrong() {
        // A 400 reads as no sketch yet, and other codes are shown in the message. With the server
        // stopped the message has no code, and open can't be used because no request arrives.
        assertEquals("Sketch for OrderId: 1001 not created yet", awaitMessage(open(MockResponse().setResponseCode(400))))
        assertEquals("Failed to retrieve Sketch from Server: Code 500", awaitMessage(open(MockResponse().setResponseCode(500))))
        server.shutdown()
        assertEquals("Failed to retrieve Sketch from Server", awaitMessage(AppDriver.launch(LINK).get().also { answer(it, "null") }))
    }

    @Test
    fun savingSendsTheSketchAndTheLivingArea() {
        val activity = open(MockResponse().setResponseCode(400))
        // This empty 200 answers SaveSketch; open already used up the 400.
        server.enqueue(MockResponse())
        activity.findViewById<View>(R.id.saveSketchBtn).performClick()
        assertTrue(waiting(activity))
        // Save asks for the save string, then for the area metrics. Each answer returns the script
        // it replied to.
        assertEquals("JSON.parse(_rs.getSaveString())", answer(activity, SKETCH))
        assertTrue(answer(activity, METRICS).contains("_rs.getAreaMetrics()"))

        assertEquals("Sketch for OrderId: 1001 saved successfully", awaitMessage(activity))
        val save = server.takeRequest()!!
        assertEquals("/api/Image/SaveSketch", save.path)
        assertEquals(listOf("ann", "s3cret", "1001", "1250", SKETCH),
            listOf("strUserName", "strPassword", "OrderId", "FinishedAreaAboveGrade", "Sketch").map { part(save, it) })
    }

    @Test
    fun submittingSavesTheSketchThenItsImage() {
        val activity = open(MockResponse().setResponseCode(400))
        // SaveSketch answers after 300 ms, so the overlay is still up when asserted. SaveImage
        // gets the plain 200.
        server.enqueue(MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS))
        server.enqueue(MockResponse())
        activity.findViewById<View>(R.id.submitSketchBtn).performClick()
        AppDriver.idle()
        assertEquals("JSON.parse(_rs.getSaveString())", answer(activity, SKETCH))
        assertEquals("_rs.getImage(1024,1024, 'png')", answer(activity, "\"data:image/png;base64,${EditorJobsTest.PNG}\""))
        answer(activity, METRICS)
        assertTrue(waiting(activity))
        assertEquals("Sketch for OrderId: 1001 submitted successfully", awaitMessage(activity))

        assertEquals("1250", part(server.takeRequest()!!, "FinishedAreaAboveGrade"))
        val image = server.takeRequest()!!
        assertEquals("/api/Image/SaveImage", image.path)
        assertEquals(listOf("ann", "s3cret", "1001", "31", "SKETCH"),
            listOf("strUserName", "strPassword", "OrderId", "ImageNumber", "Title").map { part(image, it) })
        // The Image part holds the PNG's raw bytes, decoded from the data URL's base64 and
        // compared as ISO-8859-1 text.
        assertEquals(String(Base64.decode(EditorJobsTest.PNG, Base64.DEFAULT), Charsets.ISO_8859_1), part(image, "Image"))
    }

    @Test
    fun aFailedSaveFailsTheSubmitWithoutSendingTheImage() {
        val activity = open(MockResponse().setResponseCode(400))
        server.enqueue(MockResponse().setResponseCode(500))
        activity.findViewById<View>(R.id.submitSketchBtn).performClick()
        AppDriver.idle()
        answer(activity, SKETCH)
        answer(activity, "\"data:image/png;base64,${EditorJobsTest.PNG}\"")
        answer(activity, METRICS)
        assertEquals("Failed to submit Sketch for OrderId: 1001", awaitMessage(activity))
        assertEquals("/api/Image/SaveSketch", server.takeRequest()!!.path)
        // No second request arrives within 200 ms: the 500 from SaveSketch stopped the image.
        assertEquals(null, server.takeRequest(200, TimeUnit.MILLISECONDS))
    }

    companion object {
        /**
         * In sketch units at 304800 per foot, 9144000 is 30 ft and 12801600 is 42 ft.
         */
        const val SKETCH = "{\"areas\":[{\"name\":\"New Area\",\"points\":[[0,0],[9144000,0],[9144000,12801600]]}],\"labels\":[]}"
        /** 625.3 ft² of living area counted twice and 400 ft² not living: 1250.6 ft², sent as 1250. */
        val METRICS = run {
            val ft2 = 304800.0 * 304800.0
            "{\"areaMetrics\":[{\"name\":\"Main\",\"area\":${625.3 * ft2},\"perimeter\":0,\"multiplier\":2.0,\"isLivingArea\":true}," +
                "{\"name\":\"Garage\",\"area\":${400 * ft2},\"perimeter\":0,\"multiplier\":1.0,\"isLivingArea\":false}],\"img\":\"\"}"
        }
        const val LINK = "rapidsketch://order?username=ann&password=s3cret&orderId=1001"
        /**
         * Binding port 0 takes a free port. Its number is kept after the socket closes, so the
         * servers can reuse it.
         */
        val port = ServerSocket(0).use { it.localPort }

        @BeforeClass
        @JvmStatic
        fun pointTheAppAtTheServer() {
            System.setProperty("sketch.api.url", "http://127.0.0.1:$port/api/")
        }
    }
}

/*
 * Drives the editor's controls in a launched app and checks the scripts they send to the page and
 * the dialogs they open. Each click idles the main looper so that posted work runs. Where a
 * control first asks the page something, answer supplies the engine's reply and returns the
 * question, so both ends can be asserted.
 */
package com.obrorex.accurategroup.rapidsketch

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.obrorex.accurategroup.rapidsketch.AppDriver.answer
import com.obrorex.accurategroup.rapidsketch.AppDriver.lastScript
import com.obrorex.accurategroup.rapidsketch.activity.MainActivity
import com.obrorex.accurategroup.rapidsketch.ui.RSButton
import com.obrorex.accurategroup.rapidsketch.ui.RSImageButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EditorJobsTest {
    private val controller = AppDriver.launch()
    /**
     * JUnit builds a new instance, and so a new launch, for every test. Replying null here settles
     * the start script that launch leaves pending.
     */
    private val activity: MainActivity = controller.get().also { answer(it, "null") }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        AppDriver.idle()
    }

    /**
     * Robolectric remembers the dialog shown last, so these helpers read whichever one the
     * preceding click opened.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun dialogTitle() = dialog().findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString()

    @After
    fun endProcess() = AppDriver.endProcess()

    @Test
    fun keysPostTheirKeyNames() {
        click(R.id.zoomOut)
        assertEquals("_rs.postKeys(r$.keys.zoomOut)", lastScript(activity))
        click(R.id.number7)
        assertEquals("_rs.postKeys(r$.keys.number7)", lastScript(activity))
    }

    @Test
    fun keysInflatedWithoutAKeyNameHaveAnEmptyKey() {
        // An attribute set with nothing in it, as a key declared without a key name would get.
        val noKey = Robolectric.buildAttributeSet().build()
        assertEquals("", RSButton(activity, noKey).rsKeyboardKey)
        assertEquals("", RSImageButton(activity, noKey).rsKeyboardKey)
    }

    @Test
    fun quickEditLabelAddsOrEditsAndSendsEscapedText() {
        click(R.id.rsEditLabel)
        // A null selection is expected to add a label with default text and to open the dialog in
        // add mode.
        assertEquals("_rs.getSelectedText()", answer(activity, "null"))
        assertEquals("_rs.addNewLabel('New Label').postTap()", lastScript(activity))
        assertEquals("Add New Label", dialogTitle())
        val text = dialog().findViewById<EditText>(R.id.quickEditTxt)!!
        assertEquals("New Label", text.text.toString())
        // Editing is expected to send the text at once, escaped for a single-quoted script string:
        // the quote becomes \', the backslash becomes \\ and the newline becomes \n.
        text.setText("Bob's \\ den\nnorth")
        assertEquals("_rs.postKeys(r$.keys.textEntry, 'Bob\\'s \\\\ den\\nnorth')", lastScript(activity))

        click(R.id.rsEditLabel)
        answer(activity, "\"Kitchen\"")
        assertEquals("Edit Label Text", dialogTitle())
        assertEquals("Kitchen", dialog().findViewById<EditText>(R.id.quickEditTxt)!!.text.toString())
    }

    @Test
    fun areaMetricsShowTheImageAndATableInFeet() {
        // Sketch units per foot, so 1200 ft² goes out as 1200 × 304800² and 140 ft of perimeter as
        // 140 × 304800.
        val unitsPerFoot = 304800.0
        val areas = "[{\"name\":\"Living\",\"area\":${1200 * unitsPerFoot * unitsPerFoot},\"perimeter\":${140 * unitsPerFoot},\"multiplier\":1.0,\"isLivingArea\":true}," +
                "{\"name\":\"Garage\",\"area\":${400 * unitsPerFoot * unitsPerFoot},\"perimeter\":${80 * unitsPerFoot},\"multiplier\":0.5,\"isLivingArea\":false}]"
        click(R.id.showMetricsBtn)
        answer(activity, "{\"areaMetrics\":$areas,\"img\":\"data:image/png;base64,$PNG\"}")

        assertEquals("Area Metrics", dialogTitle())
        assertNotNull(dialog().findViewById<ImageView>(R.id.areaMetricsImage)!!.drawable)
        val html = shadowOf(dialog().findViewById<android.webkit.WebView>(R.id.areaMetricsWebView)).lastLoadDataWithBaseURL.data.replace(Regex("\\s"), "")
        // Whitespace is stripped first, hence tdclass. The cells are name, multiplier, perimeter,
        // area times multiplier and living area. Garage's 400 ft² at 0.5 gives 200.00, and its
        // living area is 0.00 because it is not living area.
        assertTrue(html, html.contains("<tdclass=\"name\">Living</td><td>1.00</td><td>140.00</td><td>1200.00</td><td>1200.00</td>"))
        assertTrue(html, html.contains("<tdclass=\"name\">Garage</td><td>0.50</td><td>80.00</td><td>200.00</td><td>0.00</td>"))
        // Totals add every column but the multiplier: 140 + 80 = 220, 1200 + 200 = 1400 and 1200 +
        // 0 = 1200.
        assertTrue(html, html.contains("<thclass=\"name\">Totals</th><th></th><th>220.00</th><th>1400.00</th><th>1200.00</th>"))
    }

    @Test
    fun logoMenuShowsAboutAndCopiesAndPastesAreas() {
        fun choose(item: Int) {
            click(R.id.appLogoBtn)
            // The menu opens as a popup window. Its ListView is found by walking the content view,
            // and the row at that position is clicked.
            val list = AppDriver.views(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).first { it is ListView } as ListView
            list.performItemClick(list.getChildAt(item), item, list.adapter.getItemId(item))
            AppDriver.idle()
        }
        choose(0)
        assertEquals(activity.getString(R.string.app_name), dialogTitle())
        assertEquals("v 1.0.1", dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        choose(1)
        assertEquals("clipboard = _rs.copySelectedArea()", lastScript(activity))
        choose(2)
        assertEquals("_rs.addCopiedArea(clipboard)", lastScript(activity))
    }

    @Test
    fun rotationKeepsTheActivityAndReloadsTheCanvasAtTheNewSize() {
        val webView = AppDriver.webView(activity)
        val portrait = webView.width to webView.height
        // Switches to landscape and passes the new configuration to the controller. assertSame
        // below shows the activity handled the change without being recreated.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(RuntimeEnvironment.getApplication().resources.configuration)
        AppDriver.idle()

        assertSame(activity, controller.get())
        // This relies on SizedWebViewShadow giving WebViews their laid-out size.
        assertTrue(webView.width != portrait.first && webView.height != portrait.second)
        val density = activity.resources.displayMetrics.density
        val reload = lastScript(activity)!!
        assertTrue(reload, reload.startsWith("(function(){ _rs.applyOptions( {") && reload.endsWith(" , false ); _rs.loadTemplateSet(rs_templates); })();"))
        assertTrue(reload, reload.contains("\"width\":${(webView.width / density).toInt()},") && reload.contains("\"height\":${(webView.height / density).toInt()},"))
    }

    companion object {
        /** A 1 x 1 PNG, as the engine's getImage would return it. */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }
}

/*
 * Drives a sketching engine running in a WebView by evaluating JavaScript snippets against the
 * page global _rs, and builds Android dialogs from what it returns. startRapidSketch creates _rs,
 * so every other call here needs it to have run first on the same page. Results come back through
 * evaluateJavascript callbacks as JSON-encoded strings, which the dialog helpers decode with moshi
 * before showing a label editor or an area table. Engine lengths are divided by 304800.0, the
 * baseUnit that loadSketch sets for feet.
 */
package com.obrorex.accurategroup.rapidsketch.helper

import android.graphics.BitmapFactory
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView

import com.obrorex.accurategroup.rapidsketch.R
import com.obrorex.accurategroup.rapidsketch.activity.MainActivity
import com.obrorex.accurategroup.rapidsketch.dto.AreaMetricsDTO
import com.obrorex.accurategroup.rapidsketch.ui.RSButton
import com.obrorex.accurategroup.rapidsketch.ui.RSImageButton

// WebView & JavaScript Helper Methods
fun WebView.startRapidSketch(options: String, completion: (response: String) -> Unit) {
    // Assigns the page-level _rs from r$ on the 'cont' element and then loads the page's
    // rs_templates. The caller's options are spliced in as raw script, so they must be a valid
    // JavaScript object literal.
    this.evaluateJavascript("(function(){ _rs = r$('cont', $options ); _rs.loadTemplateSet(rs_templates);})();", completion)
}

fun WebView.reloadCanvas(options: String, completion: (response: String) -> Unit) {
    // Reuses the existing _rs rather than creating a new one, then reloads rs_templates; false is
    // passed through to applyOptions unchanged.
    this.evaluateJavascript("(function(){ _rs.applyOptions( $options , false ); _rs.loadTemplateSet(rs_templates); })();", completion)
}

fun WebView.loadSketch(sketch: String, completion: ((response: String) -> Unit)?) {
    // The sketch text is inserted as a script expression, and units are then forced to feet with
    // baseUnit 304800.0, the same divisor the area code uses. completion may be null when no
    // result is wanted.
    this.evaluateJavascript("_rs.loadFromObject($sketch).applyOptions({'unitLabel':'ft', 'baseUnit': 304800.0}, false)", completion)
}

fun WebView.keyPress(rsButton: RSButton) {
    // rsKeyboardKey is appended as a property name of r$.keys, so it must name an existing key; no
    // result is requested.
    this.evaluateJavascript("_rs.postKeys(r$.keys." + rsButton.rsKeyboardKey + ")", null)
}

fun WebView.keyPress(rsButton: RSImageButton) {
    // Same key posting as the RSButton overload, for image buttons.
    this.evaluateJavascript("_rs.postKeys(r$.keys." + rsButton.rsKeyboardKey + ")", null)
}

fun WebView.getSelectedText(completion: (response: String) -> Unit) {
    this.evaluateJavascript("_rs.getSelectedText()", completion)
}

fun WebView.copySelectedArea() {
    // The copy is kept in a page global named clipboard, which pasteSelectedArea reads back, so a
    // copy must happen first on the same page.
    this.evaluateJavascript("clipboard = _rs.copySelectedArea()", null)
}

fun WebView.pasteSelectedArea() {
    this.evaluateJavascript("_rs.addCopiedArea(clipboard)", null)
}

fun WebView.getSketch(completion: (response: String) -> Unit) {
    // Parsing the save string back into an object means completion receives the sketch as JSON
    // rather than as a quoted string.
    this.evaluateJavascript("JSON.parse(_rs.getSaveString())", completion)
}

fun WebView.getSketchImage(completion: (response: String) -> Unit) {
    // Requests a 1024 by 1024 PNG; completion receives it as a JSON-quoted string.
    this.evaluateJavascript("_rs.getImage(1024,1024, 'png')", completion)
}

// Bridge Methods
fun MainActivity.showQuickEditLabel() {
    val rsWebView = findViewById<WebView>(R.id.rsWebView)
    // evaluateJavascript reports a JavaScript null as the text null, which is how the branch below
    // detects that no label is selected.
    rsWebView.evaluateJavascript("_rs.getSelectedText()", object : ValueCallback<String> {
        override fun onReceiveValue(s: String?) {
            val dialogBuilder = AlertDialog.Builder(this@showQuickEditLabel)
            var text: String? = ""

            // If there is no label currently selected, add a new one
            if (s == "null") {
                text = "New Label"
                // text is a fixed literal here, so it can sit inside the quotes unescaped; postTap
                // is called on the new label straight after it is added.
                rsWebView.evaluateJavascript("_rs.addNewLabel('$text').postTap()", null)
                dialogBuilder.setTitle("Add New Label")
            } else {
                val jsonAdapter = moshi.adapter(String::class.java)
                // The selection arrives as a quoted JSON string, so moshi removes the quotes and
                // escapes; for example "Bath" in quotes becomes Bath.
                text = jsonAdapter.fromJson(s)
                dialogBuilder.setTitle("Edit Label Text")
            }

            val dialogView = layoutInflater.inflate(R.layout.dialog_quickeditlabel, null)
            val quickEditLabelTextbox = dialogView.findViewById<EditText>(R.id.quickEditTxt)
            quickEditLabelTextbox?.setText(text)
            quickEditLabelTextbox?.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Every edit resends the whole box text to the engine, so the label follows the
                // dialog live and nothing waits for OK.
                override fun afterTextChanged(s: Editable?) {
                    // Escape the text so it stays inside the JavaScript string literal
                    val escaped = s.toString().replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r")
                    // Backslashes are doubled before quotes are escaped so the newly added escapes
                    // are not doubled again; for example it's becomes it\'s inside the literal.
                    rsWebView.evaluateJavascript("_rs.postKeys(r$.keys.textEntry, '$escaped')", null)
                }
            })

            // OK only dismisses, because the text watcher has already posted each edit; cancelling
            // leaves those edits in place as well.
            dialogBuilder.setView(dialogView)
                    .setCancelable(true)
                    // Add action buttons
                    .setPositiveButton("OK") { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    .create()
                    .show()

        }
    })
}

fun MainActivity.getAreaMetrics(onSuccess: (runningTotal: Double) -> Unit) {
    val rsWebView = findViewById<WebView>(R.id.rsWebView)
    // The script returns both the metrics and a PNG, but only areaMetrics is read in this method.
    rsWebView.evaluateJavascript("(function(){var areaM = _rs.getAreaMetrics(); var img = _rs.getImage(1024,1024, 'png');return {'areaMetrics': areaM , 'img': img };  })();", object : ValueCallback<String> {
        override fun onReceiveValue(s: String?) {
            // Parse the Area Metrics response object
            val jsonAdapter = moshi.adapter(AreaMetricsDTO::class.java)
            val metrics = jsonAdapter.fromJson(s)

            // Total up the metrics and return them
            var runningTotal = 0.0
            metrics.areaMetrics.forEach {
                // Area is in squared base units, so it is divided by 304800.0 squared and then
                // scaled by the multiplier; area 185806080000 with multiplier 1 gives 2.0 sq ft.
                val sqFtArea = it.area / (Math.pow(304800.0, 2.0)) * it.multiplier
                // Non-living areas add 0.0, and an empty metric list leaves the total at 0.0.
                val sqFtLivingArea = if (it.isLivingArea) sqFtArea else 0.0

                runningTotal += sqFtLivingArea
            }
            // Called from the evaluateJavascript callback once the script has finished, never
            // before this method returns.
            onSuccess(runningTotal)
        }

    })
}

fun MainActivity.showAreaMetrics() {
    val rsWebView = findViewById<WebView>(R.id.rsWebView)
    rsWebView.evaluateJavascript("(function(){var areaM = _rs.getAreaMetrics(); var img = _rs.getImage(1024,1024, 'png');return {'areaMetrics': areaM , 'img': img };  })();", object : ValueCallback<String> {
            override fun onReceiveValue(s: String?) {
                // Parse the Area Metrics response object
                val jsonAdapter = moshi.adapter(AreaMetricsDTO::class.java)
                val metrics = jsonAdapter.fromJson(s)
                // Strips the data URL prefix so only the base64 payload reaches Base64.decode.
                val imgData = metrics.img.replace("data:image/png;base64,", "", false)
                val decodedString = Base64.decode(imgData, Base64.DEFAULT)

                // Build the new Area Metrics Dialog
                val dialogBuilder = AlertDialog.Builder(this@showAreaMetrics)
                val dialogView = layoutInflater.inflate(R.layout.dialog_areametrics, null)
                // Show the Sketch screenshot image
                val areaMetricsImg = dialogView.findViewById<ImageView>(R.id.areaMetricsImage)
                val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                areaMetricsImg?.setImageBitmap(decodedByte)
                // Show the Area Metrics data as table HTML
                val areaMetricsWebView = dialogView.findViewById<WebView>(R.id.areaMetricsWebView)
                if (areaMetricsWebView != null) {

                    // Format area metrics data into rows
                    var rows = String.format(RapidSketchConstants.areaMetricsfirstRowFormat, "ft", "ft", "ft")
                    var total = 0.0
                    var totalPerim = 0.0
                    var totalLivingArea = 0.0
                    metrics.areaMetrics.forEach {
                        val sqFtArea = it.area / Math.pow(304800.0, 2.0) * it.multiplier
                        // Perimeter is a length, so it is divided by 304800.0 once rather than
                        // squared, and the multiplier is not applied.
                        val ftPerim = it.perimeter / 304800.0
                        val sqFtLivingArea = if(it.isLivingArea) sqFtArea else 0.0

                        totalPerim += ftPerim
                        total += sqFtArea
                        totalLivingArea += sqFtLivingArea

                        // Arguments follow the five placeholders of areaMetricsdataRowFormat in
                        // order: name, multiplier, perimeter, area, living area.
                        val row = String.format(RapidSketchConstants.areaMetricsdataRowFormat, it.name, it.multiplier, ftPerim, sqFtArea, sqFtLivingArea)
                        rows += row
                    }

                    // Add the final row of totals
                    val finalRow = String.format(RapidSketchConstants.areaMetricsfinalRowFormat, totalPerim, total, totalLivingArea)
                    rows += finalRow

                    // Generate the final HTML
                    val html = String.format(RapidSketchConstants.areaMetricsBaseHtml, rows)
                    // The table is loaded from the generated string with no base URL, since it
                    // uses no external resources.
                    areaMetricsWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                }

                dialogBuilder.setTitle("Area Metrics")
                        .setView(dialogView).setCancelable(true)
                        // Add action buttons
                        .setPositiveButton("OK") { dialogInterface, _ ->
                            dialogInterface.dismiss()
                        }
                        .create()
                        .show()

            }
    })
}

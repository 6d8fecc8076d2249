/*
 * Once the WebView finishes loading a page, starts RapidSketch with options from the activity and
 * then, in the callback it is given, decides what to show. A VIEW intent is parsed into a sketch
 * request, and its order id fills order_id_txt while a wait panel is shown. The view model fetches
 * the sketch and the WebView loads it; only then is the panel hidden and a success Snackbar shown.
 * Any other launch shows the without_gw_error message.
 */
package com.obrorex.accurategroup.rapidsketch.activity

import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.obrorex.accurategroup.rapidsketch.R
import com.obrorex.accurategroup.rapidsketch.helper.loadSketch
import com.obrorex.accurategroup.rapidsketch.helper.startRapidSketch

class SketchWebViewClient(private val activity: MainActivity): WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        // Options are generated again on every page finish, so a reload restarts RapidSketch with
        // fresh options.
        val options = activity.generateRSOptions()
        activity.findViewById<WebView>(R.id.rsWebView).startRapidSketch(options) {
            // check if the app is open to load sketch or a regular version.
            val intent = activity.intent
            if (intent.action == Intent.ACTION_VIEW) {

                val sketchRequest = activity.parseSketchRequest(activity.intent)
                activity.findViewById<TextView>(R.id.order_id_txt).text = activity.getString(R.string.status_bar_order_id, sketchRequest.orderId)
                activity.findViewById<TextView>(R.id.waitMessage).text = activity.getString(R.string.wait_download_sketch)
                activity.findViewById<LinearLayout>(R.id.waitLayout).visibility = View.VISIBLE
                activity.vm.loadSketch(sketchRequest) {
                    activity.findViewById<WebView>(R.id.rsWebView).loadSketch(it) {
                        activity.findViewById<LinearLayout>(R.id.waitLayout).visibility = View.GONE

                        Snackbar.make(
                            activity.findViewById<CoordinatorLayout>(R.id.rootCoordinator),
                            "Sketch for OrderId: ${sketchRequest.orderId} loaded successfully", Snackbar.LENGTH_LONG
                        ).show()
                    }
                }
            } else {
                Snackbar.make(
                    activity.findViewById<CoordinatorLayout>(R.id.rootCoordinator),
                    activity.getString(R.string.without_gw_error), Snackbar.LENGTH_LONG
                ).show()
            }

        }
    }

    /**
     * Returning false lets the WebView load every navigated URL itself instead of handing it off
     * to another app.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean = false

}

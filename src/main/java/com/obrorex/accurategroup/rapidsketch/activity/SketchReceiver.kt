/*
 * Handles a finished sketch string by asking the sketch WebView for its PNG image, then requesting
 * area metrics, and only after both submitting sketch, request and image bytes through the view
 * model while a busy message shows.
 */
package com.obrorex.accurategroup.rapidsketch.activity

import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import com.obrorex.accurategroup.rapidsketch.R
import com.obrorex.accurategroup.rapidsketch.dto.SaveSketchDTO
import com.obrorex.accurategroup.rapidsketch.dto.SketchRequestDTO
import com.obrorex.accurategroup.rapidsketch.helper.getAreaMetrics
import com.obrorex.accurategroup.rapidsketch.helper.getSketchImage

class SketchReceiver(private val activity: MainActivity, private val req: SketchRequestDTO): (String) -> Unit {
    inner class ImageReceiver(private val sketch: String): (String) -> Unit {
        override fun invoke(imgStr: String) {
            // Drops the data-URL prefix so only the base64 payload is decoded; a string without
            // that prefix is decoded unchanged.
            val imgByte = Base64.decode(imgStr.replace("data:image/png;base64,", ""), Base64.DEFAULT)

            activity.getAreaMetrics { area ->
                req.finishedAreaAboveGrade = area

                // The shared request is changed first, so the DTO carries the area just received.
                val dto = SaveSketchDTO(sketch, req)

                activity.findViewById<TextView>(R.id.waitMessage).text = activity.getString(R.string.wait_busy)
                activity.findViewById<LinearLayout>(R.id.waitLayout).visibility = View.VISIBLE
                activity.vm.submitSketch(dto, imgByte, "image/png")
            }
        }
    }
    override fun invoke(sketch: String) {
        activity.findViewById<WebView>(R.id.rsWebView).getSketchImage(
            ImageReceiver(sketch)
        )
    }
}

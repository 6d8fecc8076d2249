package com.obrorex.accurategroup.rapidsketch.activity

import android.view.View
import android.webkit.WebView
import com.obrorex.accurategroup.rapidsketch.helper.keyPress
import com.obrorex.accurategroup.rapidsketch.ui.RSButton

/**
 * The text keys' counterpart of KeyPressImageButtonClickListener: the cast fails on anything but an RSButton.
 */
class KeyPressButtonClickListener(private val webView: WebView): View.OnClickListener {
    override fun onClick(v: View?) {
        // A null view fails the cast as well, since Kotlin's as does not let null through.
        webView.keyPress(v as RSButton)
    }

}

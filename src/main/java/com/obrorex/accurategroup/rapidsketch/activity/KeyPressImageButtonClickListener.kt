/*
 * Forwards each click to the WebView's keyPress helper, passing the clicked view, which must be an
 * RSImageButton; a null or other view makes the cast throw.
 */
package com.obrorex.accurategroup.rapidsketch.activity

import android.view.View
import android.webkit.WebView
import com.obrorex.accurategroup.rapidsketch.helper.keyPress
import com.obrorex.accurategroup.rapidsketch.ui.RSImageButton

class KeyPressImageButtonClickListener(private val webView: WebView): View.OnClickListener {
    override fun onClick(v: View?) {
        webView.keyPress(v as RSImageButton)
    }

}

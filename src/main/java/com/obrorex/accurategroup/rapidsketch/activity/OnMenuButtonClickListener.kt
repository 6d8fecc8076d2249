/*
 * Opens a popup menu anchored to the clicked view, filled from main_menu, and routes the chosen
 * item. The about item shows the result of getVersion in an alert, while copy and paste act on the
 * sketch WebView, which is looked up in the activity each time.
 */
package com.obrorex.accurategroup.rapidsketch.activity

import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import com.obrorex.accurategroup.rapidsketch.R
import com.obrorex.accurategroup.rapidsketch.helper.copySelectedArea
import com.obrorex.accurategroup.rapidsketch.helper.getVersion
import com.obrorex.accurategroup.rapidsketch.helper.pasteSelectedArea
import com.obrorex.accurategroup.rapidsketch.helper.showAlert

class OnMenuButtonClickListener(val activity: MainActivity): View.OnClickListener {
    override fun onClick(v: View) {
        // A new menu is built on every click, so no state carries over from one opening to the
        // next.
        val menu = PopupMenu(activity, v)
        menu.menuInflater.inflate(R.menu.main_menu, menu.menu)
        menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                // Returning true marks a listed item as handled; any other id returns false to
                // report it unhandled.
                return when (item.itemId) {
                    R.id.aboutMenu -> {
                        val version = activity.getVersion()
                        activity.showAlert(version)
                        true
                    }

                    R.id.copyAreaMenu -> {
                        // The WebView is fetched at selection time rather than kept, so the call
                        // goes to whatever view currently has the id rsWebView.
                        val webView = activity.findViewById<WebView>(R.id.rsWebView)
                        webView.copySelectedArea()
                        return true
                    }

                    R.id.pasteAreaMenu -> {
                        val webView = activity.findViewById<WebView>(R.id.rsWebView)
                        webView.pasteSelectedArea()
                        return true
                    }

                    else -> false
                }
            }
        })

        menu.show()
    }

}

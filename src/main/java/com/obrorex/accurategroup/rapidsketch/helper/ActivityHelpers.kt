/*
 * Context extension functions that show a cancellable alert titled with the app name, and build a
 * version label.
 */
package com.obrorex.accurategroup.rapidsketch.helper

import android.content.Context
import android.support.v7.app.AlertDialog
import com.obrorex.accurategroup.rapidsketch.R

fun Context.showAlert(msg: String){
    AlertDialog.Builder(this)
        .setTitle(this.getString(R.string.app_name))
        .setCancelable(true)
        .setMessage(msg)
        .setPositiveButton("OK") {di, i->
            di.dismiss()
        }.create().show()
}

fun Context.getVersion() : String {
    val packageInfo = this.packageManager.getPackageInfo(this.packageName,0)
    // For example, versionName "1.2" with versionCode 5 gives "v 1.2.5".
    return "v ${packageInfo.versionName}.${packageInfo.versionCode}"
}

/*
 * Declares a class that takes a Context and has no members.
 */
package com.obrorex.accurategroup.rapidsketch.helper

import android.content.Context

class RSJavaScriptInterface(ctx: Context)

/*
 * Uses WebChromeClient's default behaviour unchanged and adds no overrides.
 */
package com.obrorex.accurategroup.rapidsketch.activity

import android.webkit.WebChromeClient

class SketchWebChromeClient(): WebChromeClient() {}

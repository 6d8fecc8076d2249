package com.obrorex.accurategroup.rapidsketch

import android.view.View
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's WebView keeps a 0 x 0 size; a phone's WebView takes the space its layout gives it.
 * Named in robolectric.properties, so every run's WebViews measure and lay out that way.
 */
@Implements(WebView::class)
class SizedWebViewShadow : ShadowWebView() {
    @RealObject
    private lateinit var webView: WebView

    /**
     * AT_MOST and EXACTLY give the offered size; UNSPECIFIED gives 0.
     */
    @Implementation
    protected fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        webView.PrivateAccess().setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec))

    /**
     * Runs the real setFrame, so layout gives the view its bounds.
     */
    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean =
        webView.PrivateAccess().super_setFrame(left, top, right, bottom)
}

/*
 * Hosts a sketching page in a WebView and links native buttons to it. onCreate first starts App
 * Center and injects Moshi and the view-model factory. It then shows either the order id from a
 * VIEW intent's URI or a practice-session label, wires the keypad buttons, sets up the WebView and
 * loads the bundled index.html. Save and submit read the sketch back through getSketch, each with
 * a callback built from the parsed request, and they only do so when the activity was launched by
 * a VIEW intent. Snackbar messages from the view model are observed only between onResume and
 * onPause. A size change after a configuration change reloads the canvas with options recomputed
 * from the new WebView size.
 */
package com.obrorex.accurategroup.rapidsketch.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.webkit.WebView
import com.obrorex.accurategroup.rapidsketch.R
import com.obrorex.accurategroup.rapidsketch.dto.AccurateUserDTO
import com.obrorex.accurategroup.rapidsketch.dto.RapidSketchOptions
import com.obrorex.accurategroup.rapidsketch.dto.SketchRequestDTO
import com.obrorex.accurategroup.rapidsketch.helper.getSketch
import com.obrorex.accurategroup.rapidsketch.helper.reloadCanvas
import com.obrorex.accurategroup.rapidsketch.helper.showAreaMetrics
import com.obrorex.accurategroup.rapidsketch.helper.showQuickEditLabel
import com.obrorex.accurategroup.rapidsketch.viewmodel.MainViewModel
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.distribute.Distribute
import com.squareup.moshi.Moshi
import dagger.android.AndroidInjection
import kotlinx.android.synthetic.main.activity_main.*
import javax.inject.Inject

class MainActivity : AppCompatActivity() {

    @Inject
    lateinit var moshi: Moshi

    @Inject
    lateinit var viewModelFactory:ViewModelProvider.Factory

    /**
     * Assigned in onCreate; onResume and onPause both dereference it, so they depend on onCreate
     * having run first.
     */
    lateinit var vm:MainViewModel

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        AppCenter.start(application,"<APP_CENTER_SECRET>",
                Analytics::class.java, Crashes::class.java, Distribute::class.java)

        // Injection runs before super.onCreate, so moshi and viewModelFactory are set before any
        // later step needs them, including generateRSOptions.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(my_toolbar)
        // The provider is scoped to this activity, so the same MainViewModel instance is returned
        // across configuration-driven recreation.
        vm = ViewModelProviders.of(this,viewModelFactory).get(MainViewModel::class.java)

        /// Get the data from the intent.
        if(Intent.ACTION_VIEW == intent.action){
            // Parsing happens only on this branch, because parseSketchRequest reads the query of
            // intent.data, which a practice launch does not supply.
            val dto:SketchRequestDTO  = this.parseSketchRequest(intent)
            order_id_txt.text = getString(R.string.status_bar_order_id,dto.orderId)
        }else{
            //Not started through a VIEW intent, so we are starting as a practice session.
            order_id_txt.text = getString(R.string.practice_session)
        }

        //Now set up the WebView
        val webView = this.rsWebView
        setupButtons(webView)
        // Hide the wait layout
        waitLayout.visibility = View.GONE
        // The intent action is checked again on each click, so a practice session gets a snackbar
        // instead of a parse of request data it lacks.
        submitSketchBtn.setOnClickListener {

            if(Intent.ACTION_VIEW == intent.action) {
                this.submitSketchAction()
            }else{
                Snackbar.make(rootCoordinator,getString(R.string.save_submit_without_gw3),Snackbar.LENGTH_LONG).show()
            }

        }

        saveSketchBtn.setOnClickListener {
            if (Intent.ACTION_VIEW == intent.action) this.saveSketchAction()
            else Snackbar.make(rootCoordinator, getString(R.string.save_submit_without_gw3), Snackbar.LENGTH_LONG).show()
        }

        showMetricsBtn.setOnClickListener{
            showAreaMetrics()
        }

        appLogoBtn.setOnClickListener(OnMenuButtonClickListener(this))

        this.rsWebView.webViewClient = SketchWebViewClient(this)
        this.rsWebView.webChromeClient = SketchWebChromeClient()
        // The debuggable flag is read from the installed app, so remote inspection of page
        // contents is on only for debuggable builds; the setting is static and applies to every
        // WebView in the process.
        WebView.setWebContentsDebuggingEnabled(
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        // File and content access let the page loaded from android_asset reach other local
        // resources, while universal access from file URLs stays disabled.
        this.rsWebView.settings.allowFileAccess = true
        this.rsWebView.settings.allowContentAccess = true
        this.rsWebView.settings.allowFileAccessFromFileURLs = true
        this.rsWebView.settings.allowUniversalAccessFromFileURLs = false
        this.rsWebView.settings.javaScriptEnabled = true
        this.rsWebView.settings.domStorageEnabled = true
        // Loaded last so the page's first load already uses the clients and settings configured
        // above.
        this.rsWebView.loadUrl("file:///android_asset/html/index.html")
    }

    override fun onResume() {
        super.onResume()
        // Registering here and removing in onPause means messages are shown only while the
        // activity is in the foreground.
        this.vm.snackbarMessenger.observe(this, Observer{
            // The wait overlay is hidden for every emission, including a null one; only a non-null
            // message produces a snackbar.
            waitLayout.visibility = View.GONE
            it?.let { msg -> Snackbar.make(rootCoordinator, msg, Snackbar.LENGTH_LONG).show() }
        })
    }
    override fun onPause() {
        super.onPause()
        this.vm.snackbarMessenger.removeObservers(this@MainActivity)
    }

    /**
     * The overlay is shown before the sketch is requested; in this class the only code that hides
     * it again is the snackbarMessenger observer.
     */
    private fun saveSketchAction() {
        this.waitMessage.text = getString(R.string.wait_busy)
        waitLayout.visibility = View.VISIBLE
        val dto:SketchRequestDTO  = this.parseSketchRequest(intent)
        val callback = SaveSketchCallback(this,dto)
        rsWebView.getSketch( callback )
    }

    /**
     * Unlike saveSketchAction, submitting shows no wait overlay before the sketch is requested.
     */
    private fun submitSketchAction() {
        val dto:SketchRequestDTO  = this.parseSketchRequest(intent)
        val callback = SketchReceiver(this,dto)
        rsWebView.getSketch( callback )
    }

    /**
     * The size is captured before the new layout pass, so later passes can be compared against it.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        //Remember the current dimensions and reload the canvas once either has changed
        val oldWidth = rsWebView.width
        val oldHeight = rsWebView.height
        rsWebView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {

                // Layout passes that keep the old size are ignored and the listener stays
                // attached. The first pass with a different width or height removes the listener,
                // so the canvas is reloaded once per change.
                if(rsWebView.width == oldWidth && rsWebView.height ==  oldHeight) return
                rsWebView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val rsOpts = generateRSOptions()
                // The reload's completion callback is empty, so nothing follows the reload here.
                rsWebView.reloadCanvas(rsOpts){

                }

            }

        })
    }

    /**
     * Converts the WebView's pixel size to dp with truncation. For example, 1080 px wide at
     * density 2.625 gives 411.43, which becomes 411, and 1600 px high gives 609.52, which becomes
     * 609. The remaining arguments are fixed.
     */
    internal fun generateRSOptions(): String {
        //Find out what is the real viewable body size.
        val mgr = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = mgr.defaultDisplay
        val outMetrics   = DisplayMetrics()
        display.getMetrics(outMetrics)
        val dpWidth = rsWebView.width / outMetrics.density
        val dpHeight = rsWebView.height / outMetrics.density
        val options = RapidSketchOptions(dpWidth.toInt(),
                dpHeight.toInt(),
                1.0F,
                48,
                7,
                12,
                16)
        // The Moshi adapter turns the options into the JSON string that reloadCanvas receives.
        val jsonAdapter = moshi.adapter(RapidSketchOptions::class.java)
        return jsonAdapter.toJson(options)
    }

    /**
     * Builds the request only from the URI query. Uri.getQueryParameter returns null for any
     * missing parameter, so a URI without password yields a user DTO whose password is null.
     */
    fun parseSketchRequest(intent: Intent): SketchRequestDTO {
        // Get the uri from wherever it came.
        val uri = intent.data
        val username = uri.getQueryParameter("username")
        val password = uri.getQueryParameter("password")
        val orderId  = uri.getQueryParameter("orderId")

        val userDTO = AccurateUserDTO(username,password)
        return SketchRequestDTO(accurateUser =userDTO,orderId = orderId)
    }

    /**
     * Each button gets its own listener instance bound to the same WebView. Image buttons use the
     * image-button listener and text buttons use the text-button listener.
     */
    private fun setupButtons(webView: WebView ) {
        zoomOut.setOnClickListener(KeyPressImageButtonClickListener(webView))
        zoomIn.setOnClickListener(KeyPressImageButtonClickListener(webView))
        upLeft.setOnClickListener(KeyPressImageButtonClickListener(webView))
        up.setOnClickListener(KeyPressImageButtonClickListener(webView))
        upRight.setOnClickListener(KeyPressImageButtonClickListener(webView))
        left.setOnClickListener(KeyPressImageButtonClickListener(webView))
        select.setOnClickListener(KeyPressImageButtonClickListener(webView))
        right.setOnClickListener(KeyPressImageButtonClickListener(webView))
        downLeft.setOnClickListener(KeyPressImageButtonClickListener(webView))
        down.setOnClickListener(KeyPressImageButtonClickListener(webView))
        downRight.setOnClickListener(KeyPressImageButtonClickListener(webView))

        undo.setOnClickListener(KeyPressImageButtonClickListener(webView))
        redo.setOnClickListener(KeyPressImageButtonClickListener(webView))
        deleteKey.setOnClickListener(KeyPressImageButtonClickListener(webView))
        centerAndFit.setOnClickListener(KeyPressImageButtonClickListener(webView))

        arcKey.setOnClickListener(KeyPressImageButtonClickListener(webView))
        angleLeft.setOnClickListener(KeyPressImageButtonClickListener(webView))
        angleRight.setOnClickListener(KeyPressImageButtonClickListener(webView))
        deleteKey1.setOnClickListener(KeyPressImageButtonClickListener(webView))

        number0.setOnClickListener(KeyPressButtonClickListener(webView))
        number1.setOnClickListener(KeyPressButtonClickListener(webView))
        number2.setOnClickListener(KeyPressButtonClickListener(webView))
        number3.setOnClickListener(KeyPressButtonClickListener(webView))
        number4.setOnClickListener(KeyPressButtonClickListener(webView))
        number5.setOnClickListener(KeyPressButtonClickListener(webView))
        number6.setOnClickListener(KeyPressButtonClickListener(webView))
        number7.setOnClickListener(KeyPressButtonClickListener(webView))
        number8.setOnClickListener(KeyPressButtonClickListener(webView))
        number9.setOnClickListener(KeyPressButtonClickListener(webView))
        decimalPoint.setOnClickListener(KeyPressButtonClickListener(webView))
        rsFeet.setOnClickListener(KeyPressButtonClickListener(webView))
        rsInches.setOnClickListener(KeyPressButtonClickListener(webView))
        rsPlus.setOnClickListener(KeyPressButtonClickListener(webView))
        rsMinus.setOnClickListener(KeyPressButtonClickListener(webView))
        rsMultiply.setOnClickListener(KeyPressButtonClickListener(webView))
        rsDivide.setOnClickListener(KeyPressButtonClickListener(webView))

        // The label edit goes through the showQuickEditLabel helper rather than through a
        // key-press listener like the other buttons.
        rsEditLabel.setOnClickListener{
            showQuickEditLabel()
        }

    }


}

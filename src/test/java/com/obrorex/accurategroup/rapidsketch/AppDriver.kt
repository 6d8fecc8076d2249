package com.obrorex.accurategroup.rapidsketch

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.obrorex.accurategroup.rapidsketch.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the app in Robolectric as the phone would: the launcher or deep-link intent resolved through the
 * manifest, SplashActivity followed to MainActivity, and the editor page's load finished. Robolectric's
 * WebView runs no script, so [answer] replies to the script the app sent last as the engine would.
 */
object AppDriver {

    /**
     * A null [link] starts the app as the launcher would; any other starts it as a browsable VIEW
     * of that link. Returns MainActivity's controller, already set up.
     */
    fun launch(link: String? = null): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = if (link == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        else Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Resolution stays inside this package; !! fails here if the manifest has no matching
        // filter.
        val target = app.packageManager.resolveActivity(intent.setPackage(app.packageName), 0)!!.activityInfo
        intent.component = ComponentName(target.packageName, target.name)
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(target.name) as Class<Activity>, intent).setup().get()
        // Robolectric records SplashActivity's start of MainActivity without running it, so
        // MainActivity is built from that intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        idle()
        // The page never finishes loading here, so the app's client is told that it did, with the
        // last loaded URL.
        webView(main.get()).let { it.webViewClient.onPageFinished(it, shadowOf(it).lastLoadedUrl) }
        idle()
        return main
    }

    /** Robolectric runs each test in one process: undoes LeakCanary's once-a-process install after a test. */
    fun endProcess() {
        com.squareup.leakcanary.internal.LeakCanaryInternals.installedRefWatcher = null
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun webView(activity: MainActivity): WebView = activity.findViewById(R.id.rsWebView)

    fun lastScript(activity: MainActivity): String? = shadowOf(webView(activity)).lastEvaluatedJavascript

    /** Answers the last script with the engine's JSON [reply]; returns that script. */
    fun answer(activity: MainActivity, reply: String): String {
        val shadow = shadowOf(webView(activity))
        val script = shadow.lastEvaluatedJavascript
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue(reply)
        idle()
        return script
    }

    /** Lets the API calls finish: idles the main thread until [done] or 10 seconds have passed. */
    fun await(done: () -> Boolean) {
        // This is wall-clock time because the replies come from other threads. On timeout it
        // returns quietly, and callers assert afterwards.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /** The snackbars' texts on screen, oldest first. */
    fun snackbars(activity: MainActivity): List<TextView> =
        views(activity.findViewById(R.id.rootCoordinator)).filter { it.id == android.support.design.R.id.snackbar_text }.map { it as TextView }

    /** The text of the newest snackbar on screen. */
    fun snackbar(activity: MainActivity): String? = snackbars(activity).lastOrNull()?.text?.toString()

    /**
     * The view and all its descendants, each parent before its children.
     */
    fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}

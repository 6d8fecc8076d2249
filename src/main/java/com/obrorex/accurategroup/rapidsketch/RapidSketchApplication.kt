package com.obrorex.accurategroup.rapidsketch

import com.obrorex.accurategroup.rapidsketch.config.AppComponent
import com.obrorex.accurategroup.rapidsketch.config.DaggerAppComponent
import com.squareup.leakcanary.LeakCanary
import dagger.android.support.DaggerApplication

class RapidSketchApplication : DaggerApplication() {
    override fun onCreate() {
        super.onCreate()

        // Injection runs before the LeakCanary check, so the analyzer process is also injected.
        // Moving it below the early return would skip injection there.
        applicationInjector().inject(this)

        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return
        }
        LeakCanary.install(this)
    }

    /**
     * A new component is built on each call, so the explicit call in onCreate builds another one.
     */
    override fun applicationInjector(): AppComponent = DaggerAppComponent.builder().application(this).build()
}

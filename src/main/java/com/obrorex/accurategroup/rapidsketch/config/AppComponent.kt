/*
 * Declares the singleton Dagger graph built from the support injection, networking and
 * MainActivity modules; the builder takes the application instance, which is then injected.
 */
package com.obrorex.accurategroup.rapidsketch.config

import com.obrorex.accurategroup.rapidsketch.RapidSketchApplication

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, NetModule::class, MainActivityModule::class])
interface AppComponent : AndroidInjector<RapidSketchApplication> {

    @Component.Builder
    interface Builder {

        /**
         * Binds the passed application so members of the graph can depend on it.
         */
        @BindsInstance fun application(application : RapidSketchApplication): Builder
        fun build(): AppComponent

    }

    override fun inject(app: RapidSketchApplication)
}

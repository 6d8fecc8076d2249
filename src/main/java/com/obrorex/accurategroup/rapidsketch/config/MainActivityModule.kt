/*
 * Wires MainActivity into Android injection and lets view models be built through a shared
 * factory.
 */
package com.obrorex.accurategroup.rapidsketch.config

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.obrorex.accurategroup.rapidsketch.activity.MainActivity
import com.obrorex.accurategroup.rapidsketch.viewmodel.AppViewModelFactory
import com.obrorex.accurategroup.rapidsketch.viewmodel.MainViewModel

import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import dagger.multibindings.IntoMap

@Module
abstract class MainActivityModule {

    @ContributesAndroidInjector
    internal abstract fun contributeMainActivity(): MainActivity


    /**
     * Adds MainViewModel to a map keyed by its class, which the factory can look up.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MainViewModel::class)
    internal abstract fun bindMainViewModel(mainViewModel: MainViewModel): ViewModel
    /**
     * Any request for ViewModelProvider.Factory receives AppViewModelFactory.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: AppViewModelFactory): ViewModelProvider.Factory
}

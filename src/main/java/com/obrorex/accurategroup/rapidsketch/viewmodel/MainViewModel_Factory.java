/*
 * Supplies MainViewModel instances to Dagger by pulling the application, sketch service and Moshi
 * from three stored providers each time get is called.
 */
package com.obrorex.accurategroup.rapidsketch.viewmodel;

import com.obrorex.accurategroup.rapidsketch.RapidSketchApplication;
import com.obrorex.accurategroup.rapidsketch.service.SketchService;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<RapidSketchApplication> appProvider;

  private final Provider<SketchService> sketchServiceProvider;

  private final Provider<Moshi> moshiProvider;

  public MainViewModel_Factory(Provider<RapidSketchApplication> appProvider,
      Provider<SketchService> sketchServiceProvider, Provider<Moshi> moshiProvider) {
    this.appProvider = appProvider;
    this.sketchServiceProvider = sketchServiceProvider;
    this.moshiProvider = moshiProvider;
  }

  @Override
  public MainViewModel get() {
    // Nothing is cached here, so each call builds a new view model, and any sharing depends on the
    // providers passed in.
    return new MainViewModel(appProvider.get(), sketchServiceProvider.get(), moshiProvider.get());
  }

  /**
   * Same as the constructor: it only stores the providers and does not call them yet.
   */
  public static MainViewModel_Factory create(Provider<RapidSketchApplication> appProvider,
      Provider<SketchService> sketchServiceProvider, Provider<Moshi> moshiProvider) {
    return new MainViewModel_Factory(appProvider, sketchServiceProvider, moshiProvider);
  }
}

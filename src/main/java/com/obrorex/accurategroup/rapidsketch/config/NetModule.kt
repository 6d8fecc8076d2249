/*
 * Provides one shared HTTP stack: an OkHttp client that logs traffic, a Moshi instance, a Retrofit
 * built from both against the chosen host, and the SketchService created from that Retrofit.
 * Dagger resolves the chain from SketchService back to the client.
 */
package com.obrorex.accurategroup.rapidsketch.config

import com.obrorex.accurategroup.rapidsketch.service.SketchService
import com.squareup.moshi.Moshi

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
@Singleton
class NetModule {

    // API host chosen by the build flavor, unless the sketch.api.url system property points elsewhere
    val baseUrl: String = System.getProperty("sketch.api.url") ?:
        if ("PROD".isEmpty()) {
            "https://qaapi.sketchhost.example/api/"
        } else {
            // With the literal "PROD", isEmpty is false and this branch yields the production
            // host; a set system property skips it entirely.
            when ("PROD") {
                "UAT" -> "https://uatapi.sketchhost.example/api/"
                "PROD" -> "https://api.sketchhost.example/api/"
                else -> {
                    "https://qaapi.sketchhost.example/api/"
                }
            }
        }

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // BODY logs headers and full bodies of every request and response.
            level = HttpLoggingInterceptor.Level.BODY
        }
        return OkHttpClient.Builder().addInterceptor(loggingInterceptor).build()
    }

    /**
     * Retrofit needs a base URL ending in a slash, which each candidate host has.
     */
    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient, moshi: Moshi): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    @Provides
    @Singleton
    fun provideMoshi(): Moshi =
        Moshi.Builder()
        .build()

    @Provides
    @Singleton
    fun provideSketchService(retrofit: Retrofit): SketchService = retrofit.create(SketchService::class.java)

}

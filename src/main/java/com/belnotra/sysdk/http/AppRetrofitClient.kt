/*
 * Builds one lazily created Retrofit service for the app API. The first read of api forces the
 * retrofit delegate, which runs initRetrofit: it builds an OkHttp client with 15-second timeouts
 * and two interceptors, then adds the base URL and the app converter factory.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.http.gson.app.AppConverterFactory
import com.belnotra.sysdk.http.interceptor.ParamInterceptor
import com.belnotra.sysdk.http.log.Level
import com.belnotra.sysdk.http.log.LoggingInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit

object AppRetrofitClient {
    private const val TAG = "Retrofit"
    private const val DEFAULT_TIMEOUT = 15L

    private val BASE_URL = System.getProperty("belnotra.app.base.url",
        if (Config.DEBUG) "https://debug-api.example/" else "https://release-api.example/").trimEnd('/') + "/"

    /**
     * The lazy delegate is synchronized by default, so concurrent first reads share one service.
     */
    val api: AppApiService by lazy { retrofit.create(AppApiService::class.java) }

    private val retrofit by lazy { initRetrofit() }


    private fun initRetrofit(): Retrofit {
        val loggingInterceptor = LoggingInterceptor.Builder()
            .loggable(Config.LOG_ENABLE)
            .setLevel(Level.BODY)
            .log(Platform.INFO)
            .request(TAG)
            .response(TAG)
            .build()
        // Interceptors run in the order they are added, so logging sees each request before
        // ParamInterceptor gets it.
        val builder = OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(ParamInterceptor())

        val httpClient = builder.build()

        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(httpClient)
            .addConverterFactory(AppConverterFactory.create())
            .build()
    }
}

/*
 * Builds one shared Retrofit instance and ApiService proxy for the SDK, each created only on first
 * use. Reading api creates retrofit, whose initRetrofit sets up an OkHttp client with 15-second
 * timeouts, the logging interceptor and then ParamInterceptor, and BaseConverterFactory for
 * bodies.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.http.gson.BaseConverterFactory
import com.belnotra.sysdk.http.interceptor.ParamInterceptor
import com.belnotra.sysdk.http.log.Level
import com.belnotra.sysdk.http.log.LoggingInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform

import retrofit2.Retrofit

/**
 * 描述：创建Retrofit封装类
 */
object RetrofitClient {

    private val TAG = "Retrofit"
    private val BASE_URL = System.getProperty("belnotra.base.url",
            if (Config.DEBUG) "http://test-server.example/" else "https://release-server.example/").trimEnd('/') + "/"
    private val DEFAULT_TIMEOUT = 15L//超时（秒）

    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers still get a single
     * client.
     */
    internal val retrofit: Retrofit by lazy {
        initRetrofit()
    }

    /**
     * Renaming the generated getter avoids a JVM signature clash with the explicit getApi() below.
     */
    @get:JvmName("apiLazy")
    val api: ApiService by lazy {
        retrofit.create(ApiService::class.java)
    }

    fun getApi(): ApiService = api

    /**
     * OkHttpClient生成
     */
    private fun initRetrofit(): Retrofit {
        val loggingInterceptor = LoggingInterceptor.Builder()
                .loggable(Config.LOG_ENABLE)
                .setLevel(Level.BODY)
                .log(Platform.INFO)
                .request(TAG)
                .response(TAG)
                .build()
        // Interceptors run in the order added, so logging handles each request before
        // ParamInterceptor does.
        val client = OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor)//打印请求日志拦截器
                .addInterceptor(ParamInterceptor())//参数补全
                .build()
        return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(BaseConverterFactory.create())
                .build()
    }


}

/*
 * Performs the same envelope conversion as BaseConverterFactory but treats
 * Config.APP_CODE_HTTP_RESPONSE_SUCCESS as success, so two Retrofit clients can share
 * BaseResponseBodyConverter while accepting different status values.
 */
package com.belnotra.sysdk.http.gson.app

import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.http.gson.BaseResponseBodyConverter
import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * AppApiService 的 Gson 转换器，成功码为 Config.APP_CODE_HTTP_RESPONSE_SUCCESS
 */
class AppConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        @JvmStatic
        fun create(): AppConverterFactory = AppConverterFactory(Gson())
    }

    /**
     * Every response type on this Retrofit is routed here; annotations are not consulted.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> =
        BaseResponseBodyConverter(gson, type, Config.APP_CODE_HTTP_RESPONSE_SUCCESS)
}

/*
 * Supplies Retrofit with a response converter that unwraps the status/msg/data envelope, treating
 * Config.CODE_HTTP_RESPONSE_SUCCESS as success; request bodies are left to other factories, since
 * only response conversion is overridden.
 */
package com.belnotra.sysdk.http.gson

import com.belnotra.sysdk.common.Config
import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * ApiService 的 Gson 转换器，成功码为 Config.CODE_HTTP_RESPONSE_SUCCESS
 */
class BaseConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {
        @JvmStatic
        fun create(): BaseConverterFactory = BaseConverterFactory(Gson())
    }

    /**
     * Annotations are ignored and every type is accepted, so each response on this Retrofit goes
     * through the envelope check unless an earlier factory claims it.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> =
        BaseResponseBodyConverter(gson, type, Config.CODE_HTTP_RESPONSE_SUCCESS)
}

/*
 * Reads the whole body as one JSON object and rejects any status other than the success code with
 * a CodeErrorException carrying status and msg. Otherwise it builds a BaseResp whose data is
 * parsed against the type argument of the declared return type.
 */
package com.belnotra.sysdk.http.gson

import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.http.exception.CodeErrorException
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * 解析 {"status":..,"msg":..,"data":..}：status 不是 successCode 时抛出 CodeErrorException，
 * 否则转成 BaseResp，data 按 BaseResp 的泛型解析
 */
internal class BaseResponseBodyConverter(
    private val gson: Gson,
    type: Type,
    private val successCode: String
) : Converter<ResponseBody, BaseResp<Any?>> {

    /**
     * For BaseResp<UserInfo> this is UserInfo; a non-parameterized type falls back to Any, which
     * Gson turns into maps, lists, strings or doubles.
     */
    private val dataType: Type =
        if (type is ParameterizedType) type.actualTypeArguments[0] else Any::class.java

    override fun convert(value: ResponseBody): BaseResp<Any?> {
        val body = value.use { it.string() }
        // An empty body makes Gson return null, which is turned into a JsonParseException here; a
        // body that is not a JSON object fails inside Gson.
        val json = gson.fromJson(body, JsonObject::class.java) ?: throw JsonParseException("empty response")
        val status = json.stringOf("status")
        val msg = json.stringOf("msg")
        if (status != successCode) {
            throw CodeErrorException(status, msg)
        }
        // The numeric form of status goes into BaseResp; a non-numeric status such as "ok" becomes
        // 0.
        return BaseResp(status.toIntOrNull() ?: 0, msg, parseData(json.get("data")))
    }

    private fun parseData(data: JsonElement?): Any? {
        if (data == null || data.isJsonNull) return null
        val rawType = TypeToken.get(dataType).rawType
        // String 类型直接取原始内容
        if (rawType == String::class.java) {
            return if (data.isJsonPrimitive) data.asString else data.toString()
        }
        if (rawType == Any::class.java) {
            return gson.fromJson(data, Any::class.java)
        }
        // 无数据时服务端会返回 "" 或 []
        if (data.isJsonPrimitive && data.asString.isEmpty()) return null
        // With dataType UserInfo, data "" or [] yields null, while [] for a List type still parses
        // to an empty list.
        if (data.isJsonArray && data.asJsonArray.size() == 0
            && !Collection::class.java.isAssignableFrom(rawType) && !rawType.isArray
        ) return null
        return gson.fromJson<Any>(data, dataType)
    }

    private fun JsonObject.stringOf(name: String): String {
        val element = get(name)
        return if (element != null && element.isJsonPrimitive) element.asString else ""
    }
}

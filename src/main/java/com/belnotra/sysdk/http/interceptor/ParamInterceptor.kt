/*
 * Adds fixed app and device fields plus a computed `sign` to each POST request with a form body,
 * then sends it on down the chain. Other requests pass through unchanged.
 */
package com.belnotra.sysdk.http.interceptor

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.utils.DeviceConstant
import com.belnotra.sysdk.utils.ParamsUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class ParamInterceptor:Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var request =  chain.request();
        if(request.method() == "POST" && request.body() is FormBody){
            val origin:FormBody = request.body() as FormBody;
            val newFormBodyBuilder = FormBody.Builder();
            // When the caller already sent `sign`, that value is kept and no second one is added.
            var hasSign =false;
            for(i in 0 until origin.size()){
                if(origin.name(i) == "sign"){
                    hasSign = true;
                }
                newFormBodyBuilder.add(origin.name(i),origin.value(i))
            }
            newFormBodyBuilder.add("appid",SdkConstants.APP_ID)
            newFormBodyBuilder.add("channel",SdkConstants.getChannelId())
            newFormBodyBuilder.add("system",SdkConstants.SYSTEM)
            newFormBodyBuilder.add("maker",DeviceConstant.getMAKER())
            newFormBodyBuilder.add("mobile_model",DeviceConstant.getMODEL())
            newFormBodyBuilder.add("sdk_version_code", SdkConstants.SDK_VERSION_CODE)
            newFormBodyBuilder.add("machine_code", DeviceConstant.getMathine_code())
            newFormBodyBuilder.add("system_version", DeviceConstant.getSDK_VERSION())

            // LinkedHashMap keeps the form's field order, original fields first and then the added
            // ones, and a repeated name keeps its last value.
            val signParams:MutableMap<String,String> = LinkedHashMap();
            val newFormBody = newFormBodyBuilder.build()
            for (i in 0 until newFormBody.size()){
                // These three names stay out of the signed map, though `sdk_version_code` is still
                // sent.
                if(newFormBody.name(i) !="sdk_version" && newFormBody.name(i) !="source" && newFormBody.name(i) != "sdk_version_code")
                signParams[newFormBody.name(i)] = newFormBody.value(i)
            }
            if(!hasSign){
                newFormBodyBuilder.add("sign",ParamsUtils.getSign(signParams))
            }
            request = request.newBuilder().post(newFormBodyBuilder.build()).build();
        }
        return chain.proceed(request)
    }
}

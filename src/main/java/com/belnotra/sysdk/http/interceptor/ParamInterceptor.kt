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
            val orgin:FormBody = request.body() as FormBody;
            val newFormBodyBuilder = FormBody.Builder();
            var hasSign =false;
            for(i in 0 until orgin.size()){
                if(orgin.name(i) == "sign"){
                    hasSign = true;
                }
                newFormBodyBuilder.add(orgin.name(i),orgin.value(i))
            }
            newFormBodyBuilder.add("appid",SdkConstants.APP_ID)
            newFormBodyBuilder.add("channel",SdkConstants.getChannelId())
            newFormBodyBuilder.add("system","1")
            newFormBodyBuilder.add("maker",DeviceConstant.getMAKER())
            newFormBodyBuilder.add("mobile_model",DeviceConstant.getMODEL())
            newFormBodyBuilder.add("sdk_version_code", "9")
            newFormBodyBuilder.add("machine_code", DeviceConstant.getMathine_code())
            newFormBodyBuilder.add("system_version", DeviceConstant.getSDK_VERSION())

            val set:MutableMap<String,String> = LinkedHashMap();
            val newFormBody = newFormBodyBuilder.build()
            for (i in 0 until newFormBody.size()){
                if(newFormBody.name(i) !="sdk_version" && newFormBody.name(i) !="source" && newFormBody.name(i) != "sdk_version_code")
                set[newFormBody.name(i)] = newFormBody.value(i)
            }
            if(!hasSign){
                newFormBodyBuilder.add("sign",ParamsUtils.getSign(set))
            }
            request = request.newBuilder().post(newFormBodyBuilder.build()).build();
        }
        return chain.proceed(request)
    }
}

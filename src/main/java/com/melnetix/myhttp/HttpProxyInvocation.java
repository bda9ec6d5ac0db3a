/*
 * Turns calls on an interface proxy into asynchronous xUtils HTTP requests whose replies go to an
 * HttpResponseHandler built by ReflectUtils, with args[0] always the context the handler calls
 * back. Methods named post or get take the URL and body from a caller-supplied map. Every other
 * method reads its URL, parameter names, verb and callback names from its HttpRequest annotation,
 * and gets a body with device fields and a sign.
 */
package com.melnetix.myhttp;

import android.util.Log;

import com.melnetix.util.Constance;
import com.melnetix.util.ReflectUtils;
import com.melnetix.util.SecurityUtils;
import com.melnetix.util.SignUtil;
import com.melnetix.util.SystemUtils;
import com.melnetix.util.YileUtil;
import com.google.gson.Gson;
import com.melnetix.xutils.http.RequestParams;
import com.melnetix.xutils.x;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HttpProxyInvocation implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String[] argument = method.getAnnotation(HttpRequest.class).arguments();
        Class<?> resultCls = method.getAnnotation(HttpRequest.class).resultClass();
        String refresh = method.getAnnotation(HttpRequest.class).refreshMethod();
        String baseURL = method.getAnnotation(HttpRequest.class).baseURL();
        String errorRefresh = method.getAnnotation(HttpRequest.class).reFreshErrorMethod();
        String httpMethod = method.getAnnotation(HttpRequest.class).method();
        String urlMethod = method.getAnnotation(HttpRequest.class).urlMethod();
        // A system property can replace the Constance.BASE_URL part of the annotation's base, and
        // urlMethod is appended unchanged. With no property set, a base equal to BASE_URL and
        // urlMethod "mix/init", the URL is BASE_URL followed by "mix/init".
        String url = String.format("%s%s", baseURL.replace(Constance.BASE_URL, System.getProperty("jf.base.url", Constance.BASE_URL)), urlMethod);
        if ("post".equals(method.getName())) {
            // Here args[0] to args[4] are context, URL, parameter map, success method name and
            // error method name. The last two replace the annotation's callback names, and args[1]
            // replaces the annotation URL.
            HttpResponseHandler handle = ReflectUtils.constructHttpResponse(args[0], resultCls, method.getName(), String.valueOf(args[3]), String.valueOf(args[4]));
            x.http().post(getRequestBodyByMap(args), handle);
        } else if ("get".equals(method.getName())) {
            HttpResponseHandler handle = ReflectUtils.constructHttpResponse(args[0], resultCls, method.getName(), String.valueOf(args[3]), String.valueOf(args[4]));
            x.http().get(getRequestBodyByMap(args), handle);
        } else {
            // The verb comes from the annotation's method value. Only the exact string "post"
            // sends a POST; anything else, including "POST", sends a GET.
            HttpResponseHandler handle = ReflectUtils.constructHttpResponse(args[0], resultCls, method.getName(), refresh, errorRefresh);
            boolean isPost = "post".equals(httpMethod);
            if (isPost) {
                x.http().post(getRequestBody(argument, args, url), handle);
            } else {
                x.http().get(getRequestBody(argument, args, url), handle);
            }
        }
        // The reply arrives later through the handler, so the returned object carries no result.
        return new Object();
    }

    /**
     * Each map entry is added as is, with no encoding, device fields or sign. A null map or a
     * non-map args[2] throws here.
     */
    private RequestParams getRequestBodyByMap(Object[] args) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) args[2];
        RequestParams params = new RequestParams(String.valueOf(args[1]));
        for (String key : map.keySet()) {
            params.addBodyParameter(key, map.get(key));
        }
        return params;
    }

    /**
     * The i-th annotation name pairs with args[i + 1] because args[0] is the context. The call
     * must therefore supply at least argument.length + 1 non-null values, or toString throws. With
     * no names, the request goes out bare, without device fields or sign.
     */
    private RequestParams getRequestBody(String[] argument, Object[] args, String url) {
        logRequest(argument, args, url);
        RequestParams params = new RequestParams(url);
        if (0 == argument.length)
            return params;
        else {
            Map<String, String> signMap = new HashMap<String, String>();
            for (int i = 0; i < argument.length; i++) {
                params.addBodyParameter(argument[i], args[i + 1].toString());
                // Only the signing copy may be encoded. A value whose Base64 decode succeeds is
                // signed as given, one whose decode throws is Base64-encoded first, and the body
                // always keeps the raw value.
                try {
                    SecurityUtils.decodeBase64String(args[i + 1].toString());
                    signMap.put(argument[i], args[i + 1].toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    signMap.put(argument[i], SecurityUtils.encodeBase64String(args[i + 1].toString()));
                }
            }
            // URLs containing either path skip the device fields but are still signed over the
            // named arguments.
            if (url.contains("packageConfig/getConfigInfo") || url.contains("mix/init")) {
                // config and init requests carry no device fields
            } else {
                params.addBodyParameter("jfuuid", SecurityUtils.encodeBase64String(YileUtil.getUUID2()));
                signMap.put("jfuuid", SecurityUtils.encodeBase64String(YileUtil.getUUID2()));
                params.addBodyParameter("androidId", SecurityUtils.encodeBase64String(YileUtil.getAndroidId()));
                signMap.put("androidId", SecurityUtils.encodeBase64String(YileUtil.getAndroidId()));
                params.addBodyParameter("macAddress", SecurityUtils.encodeBase64String(YileUtil.getMacAddress()));
                signMap.put("macAddress", SecurityUtils.encodeBase64String(YileUtil.getMacAddress()));
                params.addBodyParameter("device", SecurityUtils.encodeBase64String(SystemUtils.getDeviceInfo()));
                signMap.put("device", SecurityUtils.encodeBase64String(SystemUtils.getDeviceInfo()));
                params.addBodyParameter("serialNumber", SecurityUtils.encodeBase64String(YileUtil.getSerialNumber()));
                signMap.put("serialNumber", SecurityUtils.encodeBase64String(YileUtil.getSerialNumber()));
                params.addBodyParameter("imei", SecurityUtils.encodeBase64String(YileUtil.getUniqueID(x.app())));
                signMap.put("imei", SecurityUtils.encodeBase64String(YileUtil.getUniqueID(x.app())));
                params.addBodyParameter("iccid_code", SecurityUtils.encodeBase64String(YileUtil.getUniqueID(x.app())));
                signMap.put("iccid_code", SecurityUtils.encodeBase64String(YileUtil.getUniqueID(x.app())));
            }
            // The sign is computed last, over the filtered map, and added under "sign" after every
            // other parameter.
            Map<String, String> sParaTemp = SignUtil.paraFilter(signMap);
            String mySign = SignUtil.buildMysign(sParaTemp);
            params.addBodyParameter("sign", mySign);
        }
        return params;
    }

    /**
     * Runs from getRequestBody before the body is built, even when there are no names. It logs the
     * URL, each named argument's raw value and a sign from SignUtil.getSign over the raw
     * arguments.
     */
    private void logRequest(String[] argument, Object[] args, String url) {
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("baseUrl", url);
        for (int i = 0; i < argument.length; i++) {
            request.put(argument[i], args[i + 1]);
        }
        request.put("sign", SignUtil.getSign(argument, args));
        Gson gson = new Gson();
        Log.d("ZALBETRO_BASE", String.format("request = %s", gson.toJson(request)));
    }
}

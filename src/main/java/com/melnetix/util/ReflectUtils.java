/*
 * Builds HttpResponseHandler instances and calls callback methods by name through reflection. A
 * raw JSON string is first converted into the callback's parameter type.
 */
package com.melnetix.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.melnetix.myhttp.HttpResponseHandler;

/**
 * 反射调用接口回调
 */
public class ReflectUtils {

    public static HttpResponseHandler constructHttpResponse(Object context, Class<?> resultCls, String methodName,
                                                            String refreshMethod, String errorMethod) {
        return new HttpResponseHandler(context, resultCls, methodName, refreshMethod, errorMethod);
    }

    public static void invokeMethod(Object target, String name, Object arg, Class<?> argType) {
        // When the callback expects a type other than String but receives a String, that string is
        // parsed as JSON into the type. For example, argType FusionBean with {"code":"1"} yields a
        // FusionBean whose code is "1".
        if (arg instanceof String && argType != String.class) {
            // 其它返回码交回原始数据，按回调参数类型解析
            try {
                arg = new Gson().fromJson((String) arg, argType);
            } catch (Exception e) {
                Log.e(Constance.LOG, "invokeMethod: " + e.getMessage());
                // A parse failure is only logged, and the callback is skipped, so the target hears
                // nothing at all.
                return;
            }
        }
        invoke(target, name, new Object[]{arg}, new Class<?>[]{argType});
    }

    public static void invokeMethod(Object target, String name, Object arg1, Object arg2, Class<?> type1, Class<?> type2) {
        invoke(target, name, new Object[]{arg1, arg2}, new Class<?>[]{type1, type2});
    }

    private static void invoke(Object target, String name, Object[] args, Class<?>[] types) {
        if (target == null || TextUtils.isEmpty(name)) {
            return;
        }
        try {
            // getMethod finds only public methods, inherited ones included, whose declared
            // parameter types match exactly. A missing or throwing method is only logged.
            target.getClass().getMethod(name, types).invoke(target, args);
        } catch (Exception e) {
            Log.e(Constance.LOG, "invoke " + name, e);
        }
    }
}

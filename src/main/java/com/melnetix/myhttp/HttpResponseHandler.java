/*
 * Receives one request's text reply and passes it by reflection to methods named on the context
 * object. The success method gets a String or a Gson-parsed object, and the error method gets a
 * numeric code and a message. For non-String result classes the reply must be JSON with an integer
 * code and a string msg. Network failures are turned into fixed codes and messages in onError.
 */
package com.melnetix.myhttp;

import android.util.Log;

import com.melnetix.util.ReflectUtils;
import com.google.gson.Gson;
import com.melnetix.xutils.common.Callback;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseHandler implements Callback.CommonCallback<String> {

    private Object context;
    private Class<?> resultCls;
    private String refreshMethod;
    private String errorMethod;
    private String methodName;
    private Gson mGson;
    private static final String OPCODE = "code";
    private static final int HTTP_SUCCESS = 1;
    private static final String REASON = "msg";
    /**
     * Set only after both code and msg were read, so the catch block can tell a well-formed reply
     * with an unknown code from a malformed one.
     */
    private String mReason;
    /**
     * Stays 0 when code is never read, so such replies report 0 to the error method.
     */
    private int opcode;

    public HttpResponseHandler(Object context, Class<?> resultCls, String methodName, String refreshMethod, String errorMethod) {
        super();
        this.context = context;
        this.resultCls = resultCls;
        this.refreshMethod = refreshMethod;
        this.errorMethod = errorMethod;
        this.methodName = methodName;
        mGson = new Gson();
    }

    @Override
    public void onSuccess(String result) {
        // String results are neither parsed nor checked for a code, so even an error reply reaches
        // the success method.
        if (resultCls == String.class) {
            Log.d("ZALBETRO_BASE", String.format("%s response: %s", methodName, result));
            ReflectUtils.invokeMethod(context, refreshMethod, result, resultCls);
        } else {
            try {
                JSONObject response = new JSONObject(result);
                opcode = response.getInt(OPCODE);
                mReason = response.getString(REASON);
                Log.d("ZALBETRO_BASE", String.format("%s response: %s", methodName, response.toString()));
                switch (opcode) {
                    case HTTP_SUCCESS:
                        Log.d("ZALBETRO_BASE", String.format("context = %s, refreshMethod = %s, resultCls = %s",
                                context.getClass().getSimpleName(), refreshMethod, resultCls.getSimpleName()));
                        ReflectUtils.invokeMethod(context, refreshMethod, mGson.fromJson(response.toString(), resultCls), resultCls);
                        break;
                    case 0:
                    case 900:
                    case 901:
                    case 902:
                    case 903:
                    case 904:
                    case 905:
                    case 906:
                    case 907:
                        // Codes 0 and 900 to 907 get the same Gson parse as code 1. For example,
                        // {"code":905,"msg":"x"} becomes a resultCls instance passed to the
                        // success method.
                        ReflectUtils.invokeMethod(context, refreshMethod, mGson.fromJson(response.toString(), resultCls), resultCls);
                        break;
                    default:
                        // For example, code 500 with msg "busy" has already set mReason, so the
                        // thrown exception takes the raw-text branch below.
                        throw new JSONException(response.getString(REASON));
                }
            } catch (Exception e) {
                // 其它返回码交回原始数据；不是带 code、msg 的 JSON 时按失败回调
                if (e instanceof JSONException && mReason != null) {
                    ReflectUtils.invokeMethod(context, refreshMethod, result, resultCls);
                    e.printStackTrace();
                } else {
                    // Also reached when Gson cannot map the reply to resultCls. In that case
                    // opcode already holds the reply's code.
                    ReflectUtils.invokeMethod(context, errorMethod, opcode, e.getMessage(), Integer.class, String.class);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        throwable.printStackTrace();
        Log.d("ZALBETRO_BASE", String.format("throwable = %s", throwable.toString()));
        // ConnectException extends SocketException, so it must be tested first to get its own
        // message. SocketTimeoutException does not extend SocketException, hence its separate
        // check.
        if (throwable instanceof ConnectException) {
            ReflectUtils.invokeMethod(context, errorMethod, 456, "与服务器请求失败，请重试", Integer.class, String.class);
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof SocketException) {
            ReflectUtils.invokeMethod(context, errorMethod, 456, "连接超时，请稍后重试", Integer.class, String.class);
        } else {
            // 如果其它情况
            ReflectUtils.invokeMethod(context, errorMethod, 444, "网络连接不可用", Integer.class, String.class);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
        Log.d("TAG", "onFinished() called");
    }

}

/*
 * Checks that HttpResponseHandler turns a response into a call on a recording Target, using the
 * method names it is given as strings. A JSON body parsed as BaseResult reaches the named refresh
 * method with its code and message. With String.class the body reaches the method unchanged. An
 * unparseable body or a network exception reaches "refreshError" with a code and message. Each
 * test builds fresh handlers over the one Target and compares the ordered calls it recorded.
 */
package com.melnetix.myhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;

import com.melnetix.bean.BaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseHandlerTest {

    /**
     * Reached only through the method names passed to the handler. Each method appends one line to
     * calls, so both the order and the arguments of calls can be asserted.
     */
    public static class Target {
        final List<String> calls = new ArrayList<>();

        public void refresh(BaseResult result) {
            calls.add("refresh " + result.getCode() + " " + result.getMsg());
        }

        public void refreshRaw(String result) {
            calls.add("raw " + result);
        }

        /**
         * In these tests the code arrives as 0 for bodies that fail to parse, and as 456 or 444
         * for network exceptions.
         */
        public void refreshError(Integer code, String msg) {
            calls.add("error " + code + " " + msg);
        }
    }

    private final Target target = new Target();

    /**
     * Every handler shares the same target and the label "test", and has "refreshError" as its
     * error method, so every failure path here ends in Target.refreshError.
     */
    private HttpResponseHandler handler(Class<?> resultClass, String refresh) {
        return new HttpResponseHandler(target, resultClass, "test", refresh, "refreshError");
    }

    @Test
    public void successAndBusinessCodesReachTheRefreshMethod() {
        // Each of these four codes reaches refresh with the message; for example, code 900 is
        // recorded as "refresh 900 m".
        for (int code : new int[]{1, 0, 900, 907}) {
            handler(BaseResult.class, "refresh").onSuccess("{\"code\":" + code + ",\"msg\":\"m\"}");
        }
        assertEquals(asList("refresh 1 m", "refresh 0 m", "refresh 900 m", "refresh 907 m"), target.calls);
    }

    @Test
    public void otherCodesReachTheRefreshMethodAsTheirBeanAndOtherBodiesTheErrorMethod() {
        // A well-formed body with code 908 still reaches refresh, as its bean. HTML and JSON
        // without a code reach the error method with code 0, and only that prefix is asserted.
        handler(BaseResult.class, "refresh").onSuccess("{\"code\":908,\"msg\":\"请先实名\"}");
        handler(BaseResult.class, "refresh").onSuccess("<html>bad gateway</html>");
        handler(BaseResult.class, "refresh").onSuccess("{\"data\":1}");

        assertEquals(3, target.calls.size());
        assertEquals("refresh 908 请先实名", target.calls.get(0));
        assertTrue(target.calls.get(1), target.calls.get(1).startsWith("error 0 "));
        assertTrue(target.calls.get(2), target.calls.get(2).startsWith("error 0 "));
    }

    @Test
    public void stringResultsArePassedRaw() {
        // The body is not parsed for String.class, so even JSON carrying a code arrives unchanged.
        handler(String.class, "refreshRaw").onSuccess("{\"code\":5}");

        assertEquals(singletonList("raw {\"code\":5}"), target.calls);
    }

    @Test
    public void networkFailuresReachTheErrorMethod() {
        // ConnectException and SocketTimeoutException both map to 456 with different messages,
        // while a plain IOException such as "HTTP 502" maps to 444.
        handler(BaseResult.class, "refresh").onError(new ConnectException("refused"), false);
        handler(BaseResult.class, "refresh").onError(new SocketTimeoutException("timeout"), false);
        handler(BaseResult.class, "refresh").onError(new IOException("HTTP 502"), false);

        assertEquals(asList("error 456 与服务器请求失败，请重试", "error 456 连接超时，请稍后重试", "error 444 网络连接不可用"),
                target.calls);
    }
}

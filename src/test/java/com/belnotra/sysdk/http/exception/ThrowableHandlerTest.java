/*
 * Checks how failed calls reach the SDK's screens as an ApiException. A refused login keeps the
 * server's code. A page where JSON was expected gets a generic data message, and an unknown path
 * keeps the HTTP status code. A stopped server and a timeout each get their own network message.
 * The calls go through asyncCall, as the screens' calls do.
 */
package com.belnotra.sysdk.http.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnotra.sysdk.ext.RetrofitCallExtKt;
import com.belnotra.sysdk.http.ApiService;
import com.belnotra.sysdk.http.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import retrofit2.Call;
import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ThrowableHandlerTest {

    /** The error the SDK's screens get for the call. */
    private static ApiException error(Call<?> call) {
        // The failure callback may come after asyncCall returns, so the error is collected into a
        // list and the test waits for it.
        List<ApiException> errors = new ArrayList<>();
        RetrofitCallExtKt.asyncCall(call, data -> {
            // A success means the failure under test did not happen, so it fails the test.
            throw new AssertionError("succeeded");
        }, e -> {
            errors.add(e);
            return Unit.INSTANCE;
        }, () -> Unit.INSTANCE);
        StandIns.await(() -> !errors.isEmpty());
        return errors.get(0);
    }

    @Test
    public void mapsEachFailureToWhatThePlayerIsTold() throws Exception {
        StandIns s = StandIns.start();
        Screens.startGame(new ArrayList<>());
        s.belnotra.addAccount("player1", "secret123", null);
        ApiService api = RetrofitClient.INSTANCE.getApi();

        assertEquals("0", error(api.login("player1", "wrong1", "sign")).getCode());
        assertEquals("数据异常，请稍候再试！", error(api.submitRoleInfo(s.server.url() + "/h5/pay", new HashMap<>())).getMsg());
        assertEquals("404", error(api.submitRoleInfo(s.server.url() + "/sdk/none", new HashMap<>())).getCode());

        // Once the server is stopped the connection is refused. The original message starts with
        // that exception's class name.
        s.stop();
        ApiException offline = error(api.login("player1", "secret123", "sign"));
        assertEquals("当前的网络不给力，请检查网络连接！", offline.getMsg());
        assertTrue(offline.getOriginalErrMsg().startsWith("ConnectException"));
        // The timeout case is checked by handing a SocketTimeoutException straight to
        // handleThrowable rather than through a call.
        assertEquals("网络连接超时,请稍候再试！",
                ThrowableHandler.INSTANCE.handleThrowable(new SocketTimeoutException("timeout")).getMsg());
    }
}

/*
 * Checks the two Gson converter setups by running calls synchronously against the server. The
 * client from RetrofitClient succeeds on status 1 and turns other statuses, such as 17 or 200,
 * into a CodeErrorException carrying the server's code and message. The client from
 * AppRetrofitClient succeeds on status 200 and refuses status 1. Both clients raise
 * JsonParseException when an HTML page comes back instead of JSON.
 */
package com.belnotra.sysdk.http.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnotra.sysdk.entity.BaseResp;
import com.belnotra.sysdk.entity.QuestionDataEntity;
import com.belnotra.sysdk.entity.UserInfo;
import com.belnotra.sysdk.http.ApiService;
import com.belnotra.sysdk.http.AppApiService;
import com.belnotra.sysdk.http.AppRetrofitClient;
import com.belnotra.sysdk.http.RetrofitClient;
import com.belnotra.sysdk.http.exception.CodeErrorException;
import com.belnotra.sysdk.http.gson.app.AppConverterFactory;
import com.google.gson.JsonParseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import standin.BelnotraStandIn;
import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ConverterFactoryTest {
    private StandIns s;

    @Before
    public void setUp() throws Exception {
        // Both tests start the server and the game before they use either client.
        s = StandIns.start();
        Screens.startGame(new ArrayList<>());
    }

    /**
     * Runs the call on the test thread and returns what it throws. A call that returns normally
     * fails the test, whatever its body holds.
     */
    private static Throwable failure(Call<?> call) {
        try {
            call.execute();
        } catch (Throwable t) {
            return t;
        }
        throw new AssertionError("no failure");
    }

    @Test
    public void belnotraApiSucceedsOnStatus1Only() throws Exception {
        BelnotraStandIn.Account a = s.belnotra.addAccount("player1", "secret123", null);
        ApiService api = RetrofitClient.INSTANCE.getApi();

        BaseResp<UserInfo> ok = api.login("player1", "secret123", "sign").execute().body();
        assertEquals(1, ok.getStatus());
        assertEquals(a.uid, ok.getData().getUid());
        assertEquals(a.token, ok.getData().getToken());
        assertEquals(a.smallUsernames.get(0).get("app_uid"), ok.getData().getList().get(0).getApp_uid());
        assertTrue(api.getUserAgreement("1").execute().body().getData().startsWith("<h3>用户协议"));

        // A stale token makes authLogin answer with status 17. The cast also fails the test if any
        // other exception comes out.
        CodeErrorException refused = (CodeErrorException) failure(api.authLogin(a.uid, "stale", "sign"));
        assertEquals("17", refused.getCode());
        assertEquals("登录已失效，请重新登录", refused.getMsg());
        // the app API's success status is an error status here
        refused = (CodeErrorException) failure(api.submitRoleInfo(s.server.url() + "/v1/question/sdk-question", new HashMap<>()));
        assertEquals("200", refused.getCode());
        // a page where JSON was expected
        assertTrue(failure(api.submitRoleInfo(s.server.url() + "/h5/pay", new HashMap<>())) instanceof JsonParseException);
    }

    @Test
    public void appApiSucceedsOnStatus200() throws Exception {
        AppApiService app = AppRetrofitClient.INSTANCE.getApi();

        // Status 200 unwraps to the data list of question groups, each with its own list of
        // questions.
        List<QuestionDataEntity> questions = app.getQuestionData().execute().body().getData();
        assertEquals("账号问题", questions.get(0).getName());
        assertEquals("忘记密码怎么办？", questions.get(0).getList().get(0).getName());

        // A missing activity gives status 400 with the server's message, both carried on the
        // exception.
        CodeErrorException refused = (CodeErrorException) failure(app.activitySuccessNotify(13, "9", "nobody"));
        assertEquals("400", refused.getCode());
        assertEquals("活动不存在", refused.getMsg());

        // built as AppRetrofitClient builds it, over the Belnotra API: status 1 is an error, a page no JSON
        ApiService overApp = new Retrofit.Builder().baseUrl(s.server.url() + "/")
                .addConverterFactory(AppConverterFactory.create()).build().create(ApiService.class);
        // Under this converter, status 1 from getKfInfo is an error whose code is "1".
        assertEquals("1", ((CodeErrorException) failure(overApp.getKfInfo("sign"))).getCode());
        assertTrue(failure(overApp.submitRoleInfo(s.server.url() + "/h5/pay", new HashMap<>())) instanceof JsonParseException);
    }
}

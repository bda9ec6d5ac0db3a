/*
 * Tests FcmPayUtil.checkFcm, the check that runs before a channel pay. It uses an anonymous
 * ChannelManager whose callback records game events and whose channelPay records the bean instead
 * of paying. Logins go through ChannelManagerCallback, so the server knows the user before any
 * pay. The tests cover an adult's order saved on the jueFeng server and passed on, and a minor's
 * over-limit pay showing a health tip. They also cover a user with no ID verifying first, and
 * refused or failed requests failing the pay.
 */
package com.zalbetro.sdk.manager.util.heartBeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.melnetix.bean.ChannelLoginResult;
import com.melnetix.bean.ChannelPayBean;
import com.melnetix.bean.ChannelPayResult;
import com.melnetix.inter.ICallBack2Zalbetro;
import com.melnetix.util.YileUtil;
import com.melnetix.xutils.x;
import com.zalbetro.sdk.manager.ChannelManager;
import com.zalbetro.sdk.manager.http.ChannelHttpUtil;
import com.zalbetro.sdk.manager.util.ResourceUtils;
import com.zalbetro.sdk.manager.util.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class FcmPayUtilTest {

    private StandIns standIns;
    private Activity activity;
    /**
     * events holds the game's callbacks as text. channelPays holds each bean that reached
     * channelPay.
     */
    private final List<String> events = new ArrayList<>();
    private final List<ChannelPayBean> channelPays = new ArrayList<>();
    private ChannelManager manager;

    /** What JFSDK hears back. */
    private final ICallBack2Zalbetro game = new ICallBack2Zalbetro() {
        public void onInitSuccess() { }
        public void onInitFail(String msg) { }
        public void onLoginSuccess(ChannelLoginResult result) { events.add("login " + result.getUserId()); }
        public void onLoginFail(String msg) { events.add("loginFail " + msg); }
        public void onPaySuccess(ChannelPayResult payResult) { }
        public void onPayFailure(String code, String msg) { events.add("payFailure " + code + " " + msg); }
        public void onExit() { events.add("exit"); }
        public void onCancelExit() { }
        public void onLogout() { }
        public void onSwitchAccount(ChannelLoginResult result) { }
        public void openRechargePage() { }
        public void onChangeActState(String entryId, boolean show) { }
    };

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        standIns.jueFeng.addGame("1001", new HashMap<String, String>());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The HTTP library and YileUtil are initialised with this activity's application before
        // any request or YileUtil call the tests make.
        x.Ext.init(activity.getApplication());
        YileUtil.init(activity);
        // the manager as ChannelManager.init leaves it, without a channel: its channel pay is recorded
        manager = new ChannelManager(activity) {
            @Override
            public ICallBack2Zalbetro getCallback() {
                return game;
            }

            @Override
            public void saveToken() {
                // saveToken goes straight through a ChannelHttpUtil built for this manager.
                new ChannelHttpUtil(activity, null, this).saveToken();
            }

            @Override
            public void channelPay(ChannelPayBean bean) {
                channelPays.add(bean);
            }
        };
        // SessionUtils is shared by the whole process. The requests read these values, and
        // "belnotra" is the channel name under which jueFeng.user finds a user.
        SessionUtils.getInstance().setJFAppid("1001");
        SessionUtils.getInstance().setJFAppkey("jfdemokey");
        SessionUtils.getInstance().setChannelName("belnotra");
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    private void channelLogin(String userId, ChannelLoginResult result) {
        // The token is "t-" plus the user id. The wait ends only when the server knows the user
        // and the game got "login" with that user's jfUserId.
        new ChannelManager.ChannelManagerCallback(manager).onLoginSuccess(result.setUserId(userId).setToken("t-" + userId));
        StandIns.await(() -> standIns.jueFeng.user("belnotra", userId) != null
                && events.contains("login " + standIns.jueFeng.user("belnotra", userId).jfUserId));
    }

    private void pay(String cpOrderId, String money) {
        // jfGameId "1001" matches the game registered in setUp. Each pay starts a fresh
        // FcmPayUtil.
        new FcmPayUtil(activity, new ChannelPayBean().setCpOrderId(cpOrderId).setMoney(money).setGoodsId("1")
                .setGoodName("钻石").setGoodDesc("60 钻石").setRoleId("r1").setRoleName("角色").setServiceId("s1")
                .setServiceName("一区").setRemarkInfo("remark").setJfGameId("1001"), game, manager).checkFcm();
    }

    private Dialog awaitDialog() {
        // ShadowDialog.getLatestDialog returns the most recently created dialog, so this returns
        // the tip or form shown by the latest pay.
        StandIns.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private int id(String name) {
        return ResourceUtils.getId(activity, name);
    }

    @Test
    public void anAdultPaysThroughTheChannelWithTheSavedOrder() {
        channelLogin("adult", new ChannelLoginResult().setAge(30));
        // The server's order keeps the cp order number and, as memId, the user id "adult".
        pay("cp-adult_1001", "6");
        StandIns.await(() -> !channelPays.isEmpty());

        ChannelPayBean bean = channelPays.get(0);
        assertEquals("cp-adult_1001", standIns.jueFeng.order(bean.getJfOrderId()).get("cpOrderNo"));
        assertEquals("adult", standIns.jueFeng.order(bean.getJfOrderId()).get("memId"));
    }

    @Test
    public void aHealthTipEndsThePayOrTheGame() {
        // Age 12 with money "60" brings up the health tip checked below. Confirming it fails the
        // pay with -1, and the second pay's exit button reaches onExit; neither reaches
        // channelPay.
        channelLogin("minor", new ChannelLoginResult().setAge(12));
        pay("cp-minor-1", "60");
        Dialog tip = awaitDialog();
        assertEquals("单次充值不能超过50元", ((TextView) tip.findViewById(id("health_info"))).getText().toString());
        tip.findViewById(id("jfsdk_confirm")).performClick();
        assertEquals("payFailure -1 支付失败", events.get(events.size() - 1));

        pay("cp-minor-2", "60");
        awaitDialog().findViewById(id("jfsdk_exit")).performClick();
        assertEquals("exit", events.get(events.size() - 1));
        assertTrue(channelPays.isEmpty());
    }

    @Test
    public void aUserWithoutRealNameVerifiesBeforePaying() {
        channelLogin("anonymous", new ChannelLoginResult());
        // With age -1 on the server, the pay shows the real-name form instead of paying.
        standIns.jueFeng.user("belnotra", "anonymous").age = -1; // the aggregation server knows no ID card for them
        pay("cp-anonymous-1", "6");
        Dialog realName = awaitDialog();
        ((EditText) realName.findViewById(id("sdk_et_user_realname"))).setText("张三");
        ((EditText) realName.findViewById(id("sdk_et_user_cardnumber"))).setText(YileUtil.getIdCard(YileUtil.getBirthdayByAge(20)));
        realName.findViewById(id("sdk_tvbutton_realname_commit")).performClick();
        StandIns.await(() -> !realName.isShowing());

        // After verification, the same user's next pay reaches channelPay.
        pay("cp-anonymous-2", "6");
        StandIns.await(() -> !channelPays.isEmpty());
    }

    @Test
    public void refusedAnswersFailThePay() {
        channelLogin("adult2", new ChannelLoginResult().setAge(30));
        // The first pay of "cp-twice" reaches channelPay. The second, with the same cp order id,
        // is refused with code 0 and the duplicate-order message.
        pay("cp-twice", "6");
        StandIns.await(() -> channelPays.size() == 1);
        pay("cp-twice", "6");
        StandIns.await(() -> events.contains("payFailure 0 订单号重复"));

        // A token the server never issued makes it answer code 0 with the not-logged-in message.
        SessionUtils.getInstance().setThirdToken("forged");
        pay("cp-forged", "6");
        StandIns.await(() -> events.contains("payFailure 0 用户未登录"));
    }

    @Test
    public void aNetworkFailureFailsThePay() {
        channelLogin("adult3", new ChannelLoginResult().setAge(30));
        // The servers stop after login, so the order request fails and the pay fails with code 456
        // and the same message HttpResponseHandlerTest expects for ConnectException.
        standIns.stop();
        pay("cp-offline", "6");
        StandIns.await(() -> events.contains("payFailure 456 与服务器请求失败，请重试"));
    }
}

/*
 * Drives JFSDK end to end through GameActivity under Robolectric against the StandIns servers.
 * setUp registers game "1001" and an account, then clears the process-wide session data and
 * JFSDK's "info" field. It then runs the activity started for result, confirms the privacy dialog
 * and waits for the login dialog. Tests that need a session call logIn. They assert on
 * game.events, on what the servers recorded, or on the screens shown. tearDown destroys the game
 * unless a test already did, then stops the servers.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.belnotra.sysdk.manager.FloatViewManager;
import com.belnotra.sysdk.ui.pay.PayCenterActivity;
import com.zalbetro.sdk.juefengsdk.interf.JfActivityCallBack;
import com.zalbetro.sdk.manager.util.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import example.GameActivity;
import standin.PayPage;
import standin.Screens;
import standin.StandIns;

/** What a game asks of JueFeng, as the example game meets it: JFSDK → ChannelManager → ChannelImp → BelnoTraGame. */
@RunWith(RobolectricTestRunner.class)
public class JFSDKTest {

    /**
     * controller is kept so tearDown and theGamesDestroyReachesTheChannel can run the lifecycle
     * down to destroy. payCentre holds the last pay activity built by payCentre(String).
     */
    private StandIns standIns;
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private PayCenterActivity payCentre;

    /** The game starts; the SDK hands the channel parameters on and shows the Belnotra login screen. */
    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        Map<String, String> channel = new HashMap<>();
        channel.put("appId", "1");
        channel.put("clientKey", "key");
        standIns.jueFeng.addGame("1001", channel);
        // By default the account has realNameStatus 0 and age 30. aPlayerOfEighteenLogsInAsAnAdult
        // overrides the age before logging in.
        standIns.belnotra.addAccount("player1", "secret123", "13800000001").realNameStatus = 0;
        standIns.belnotra.account("player1").age = 30;
        // a fresh start of the game's process: no channel data, no role synced yet
        SessionUtils.getInstance().setInitData(new HashMap<>());
        // The JFSDK singleton outlives each test in the JVM, and "info" is private, so it is reset
        // by reflection. Renaming that field makes setUp fail with NoSuchFieldException.
        Field role = JFSDK.class.getDeclaredField("info");
        role.setAccessible(true);
        role.set(JFSDK.getInstance(), null);
        // setup() runs onCreate, which calls JFSDK.init. The listener's onInitSuccess then calls
        // doLogin, which leads to the screens awaited below.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // The SDK first starts an activity for result. Screens.runStartedForResult runs it and
        // hands its result back. Only then does the privacy dialog appear, and it must be
        // confirmed before LoginDialog shows.
        StandIns.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Screens.runStartedForResult(game);
        Screens.click(Screens.await(game, "UserPrivateAgreementDialog"), "mw_tv_confirm");
        Screens.await(game, "LoginDialog");
    }

    @After
    public void tearDown() {
        // Skipped when a test has already destroyed the game, so the lifecycle is not run a second
        // time.
        if (!game.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        standIns.stop();
    }

    /**
     * Submits the credentials, enters as the first sub-account in the list, and waits until the
     * game hears onLoginSuccess for jf1001.
     */
    private void logIn() {
        Screens.submitLogin(Screens.shown(game, "LoginDialog"), "player1", "secret123");
        Screens.clickItem(Screens.await(game, "SmallUsernameDialog"), "mw_listView", 0);
        StandIns.await(() -> game.events.stream().anyMatch(e -> e.startsWith("onLoginSuccess jf1001")));
    }

    @Test
    public void aPlayerOfEighteenLogsInAsAnAdult() {
        // Age 18 is the boundary case: it must still be reported as adult.
        standIns.belnotra.account("player1").age = 18;
        logIn();
        assertTrue(game.events.contains("onLoginSuccess jf1001 adult"));
    }

    @Test
    public void leavingTheLoginScreenFailsTheLogin() {
        // A back key released on the login dialog ends the login, and the game hears onLoginFailed
        // with "cancel".
        Screens.shown(game, "LoginDialog").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StandIns.await(() -> game.events.contains("onLoginFailed cancel"));
    }

    @Test
    public void syncInfoReportsTheRoleToBothServers() {
        logIn();
        Map<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "剑客");
        role.put("serverId", "s1");
        role.put("serverName", "一区");
        role.put("level", "12");
        // Both servers must record the role: the jueFeng user "710002" gains a role, and the
        // belnotra server gets a submitRoleInfo call carrying the role name.
        JFSDK.getInstance().syncInfo(role, 1);
        StandIns.await(() -> !standIns.jueFeng.user("belnotra", "710002").roles.isEmpty()
                && !standIns.belnotra.calls("submitRoleInfo").isEmpty());
        assertEquals("剑客", standIns.belnotra.calls("submitRoleInfo").get(0).get("roleName"));
    }

    /** The pay centre that the channel opens for an order the aggregation server saved. */
    private WebView payCentre(String cpOrderId) {
        // getNextStartedActivity removes each intent it returns, so this empty loop drains earlier
        // starts and the next intent is the pay centre's.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // what the game started before the pay
        }
        // The price is "6", which the server order's amount is later compared against.
        JFSDK.getInstance().showPay(game, "60钻石", "60 钻石", "6", "s1", "r1", "remark", cpOrderId);
        StandIns.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Robolectric records the start but does not run it, so the pay activity is built from the
        // intent and kept in payCentre for onBackPressed.
        payCentre = Robolectric.buildActivity(PayCenterActivity.class, intent).setup().get();
        return Screens.view(payCentre, "mw_webView");
    }

    @Test
    public void showPayEndsUnpaidOrPaidAsTheChannelReports() throws Exception {
        logIn();
        PayPage.open(payCentre("cp-1"));
        // Backing out of the pay centre for cp-1 without paying ends that order as
        // onPayFaildCallback with "cancel pay".
        payCentre.onBackPressed();
        StandIns.await(() -> game.events.contains("onPayFaildCallback cancel pay"));

        WebView web = payCentre("cp-2");
        String page = PayPage.open(web);
        // The order id is read from the page. BigDecimal.compareTo ignores scale, so an amount
        // such as "6.00" still equals 6.
        String orderId = PayPage.find(page, "订单号：(\\w+)");
        assertEquals(0, new BigDecimal(standIns.belnotra.order(orderId).get("amount")).compareTo(new BigDecimal(6)));
        // The order is marked paid on the server before the button is pressed. Then the button on
        // the page that follows is pressed, after which the game hears onPaySuccessCallback.
        standIns.belnotra.markPaid(orderId);
        PayPage.press(web, page, "我已支付");
        PayPage.press(web, PayPage.open(web), "完成");
        StandIns.await(() -> game.events.stream().anyMatch(e -> e.startsWith("onPaySuccessCallback")));
    }

    @Test
    public void logoutSwitchAndExitReachTheGame() {
        logIn();
        // Logging out reaches the game as onLogoutLogin and clears the user's jfToken on the
        // jueFeng server.
        JFSDK.getInstance().logoutLogin(game);
        // the game hears of it, and the aggregation server's session ends
        StandIns.await(() -> game.events.contains("onLogoutLogin") && standIns.jueFeng.user("belnotra", "710002").jfToken == null);

        // switchAccount also reaches the game as onLogoutLogin, so that event now appears twice.
        JFSDK.getInstance().switchAccount(game);
        StandIns.await(() -> game.events.stream().filter("onLogoutLogin"::equals).count() == 2);

        JFSDK.getInstance().exitLogin(game);
        // Confirming the exit dialog reaches onExit, and GameActivity then finishes itself.
        Screens.click(Screens.await(game, "ExitGameDialog"), "mw_tv_exit_game");
        StandIns.await(() -> game.events.contains("onExit 渠道退出游戏"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void verifiedAnswersAnAdult() {
        List<Integer> ages = new ArrayList<>();
        // Called with no login in this test. The callback must answer exactly once, with age 18.
        JFSDK.getInstance().verified(game, true, userInfo -> ages.add(userInfo.age));
        assertEquals(List.of(18), ages);
    }

    @Test
    public void activityPagesAndTheFloatView() {
        List<String> acts = new ArrayList<>();
        // The callback is set before the pages open. A "recharge" page calls openRechargePage,
        // while the "notice" page calls onChangeActState with its entry id and false.
        JFSDK.getInstance().setActivityCallBack(game, new JfActivityCallBack() {
            @Override
            public void openRechargePage() {
                acts.add("recharge");
            }

            @Override
            public void onChangeActState(String entryId, boolean show) {
                acts.add(entryId + " " + show);
            }
        });
        JFSDK.getInstance().openActPage(game, "e1", "recharge");
        JFSDK.getInstance().openActPage(game, "e2", "notice");
        StandIns.await(() -> acts.size() == 2);
        assertEquals(List.of("recharge", "e2 false"), acts);

        logIn();
        // After removal, no window holds the iv_logo view. showFloatView posts its work, so the
        // main looper is idled before the ball is looked for.
        JFSDK.getInstance().removeFloatView();
        assertNull(Screens.floatBall(game));
        JFSDK.getInstance().showFloatView(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Screens.floatBall(game));
    }

    @Test
    public void theGamesDestroyReachesTheChannel() {
        logIn();
        // Destroying through the controller reaches JFSDK.onDestroy. Afterwards FloatViewManager
        // holds no float view and no window shows the ball.
        controller.pause().stop().destroy();
        assertNull(FloatViewManager.getInstance().getFloatView());
        assertNull(Screens.floatBall(game));
    }
}

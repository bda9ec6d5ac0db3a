/*
 * Tests the real-name dialog in its two uses: during login for an account whose status is left
 * unset, and from showVerifyNameDialog after login. realNameAtLogin logs in and picks the first
 * sub-account, which brings up the dialog in its login form. In that form the game hears of the
 * login only after a verification succeeds. The verifyName callback writes into the same events
 * list, so its results can be checked in order with the login events.
 */
package com.belnotra.sysdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Screens.await;
import static standin.Screens.click;
import static standin.Screens.clickItem;
import static standin.Screens.pause;
import static standin.Screens.shown;
import static standin.Screens.type;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.belnotra.sysdk.callback.VerifyNameCallback;
import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BelnotraStandIn;
import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class RealNameDialogTest {
    /** An adult's ID card (born 1 January 1990) and one with a 13th month. */
    private static final String ADULT_ID = "110101199001011234";
    private static final String BAD_ID = "110101199013011234";

    private final List<String> events = new ArrayList<>();
    private StandIns s;
    private Activity activity;
    private BelnotraStandIn.Account account;

    /**
     * Records both outcomes as event strings; only showVerifyNameDialogReportsThroughItsCallback
     * passes this callback.
     */
    private final VerifyNameCallback verifyName = new VerifyNameCallback() {
        @Override
        public void onSuccess(String name, String idCard) {
            events.add("verified " + name + " " + idCard);
        }

        @Override
        public void onFailed() {
            events.add("verifyFailed");
        }
    };

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        account = s.belnotra.addAccount("player8", "secret123", "13900000041");
        // Clears the stored user; the account keeps whatever real-name status addAccount gives it.
        UserHelper.logout();
    }

    /**
     * The first sub-account's app_uid, which is the id the game receives in its "login" event.
     */
    private String appUid() {
        return (String) account.smallUsernames.get(0).get("app_uid");
    }

    /** Logs in as the first sub-account of an account that is not verified: the real-name screen comes up. */
    private DialogFragment realNameAtLogin() {
        activity = Screens.startGame(events);
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        Screens.submitLogin(await(activity, "LoginDialog"), "player8", "secret123");
        clickItem(await(activity, "SmallUsernameDialog"), "mw_listView", 0);
        DialogFragment realName = await(activity, "RealNameDialog");
        // In the login form the later button is labelled as a return to login.
        assertEquals("返回登录", Screens.<TextView>view(realName, "mw_tv_later").getText().toString());
        return realName;
    }

    @Test
    public void realNameAtLoginCompletesTheLogin() {
        DialogFragment realName = realNameAtLogin();
        // The dialog is up but the game has still heard only "init".
        assertEquals("[init]", events.toString());
        type(realName, "mw_et_name", "张三");
        type(realName, "mw_et_card_id", ADULT_ID);
        click(realName, "mw_tv_confirm");
        StandIns.await(() -> events.size() > 1);
        assertEquals("login " + appUid(), events.get(1));
        // A successful check sets status 0, and the age derived from the 1990 birth date is at
        // least 18.
        assertEquals(0, account.realNameStatus);
        assertTrue(account.age >= 18);
        // Index 1 is the second smallUsernameLogin call; the first one led to the dialog, and this
        // one completes the login with state "0".
        assertEquals("0", s.belnotra.calls("smallUsernameLogin").get(1).get("state"));
    }

    @Test
    public void realNameAtLoginRefusesMissingNameAndInvalidId() {
        DialogFragment realName = realNameAtLogin();
        type(realName, "mw_et_card_id", ADULT_ID);
        click(realName, "mw_tv_confirm");
        // A missing name is refused on the screen, so the single realName call counted below is
        // the one for BAD_ID.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(realName, "mw_et_name", "张三");
        type(realName, "mw_et_card_id", BAD_ID);
        pause();
        click(realName, "mw_tv_confirm");
        StandIns.await(() -> "身份证号码有误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, s.belnotra.calls("realName").size());
        // The refused ID sets the account's status to 2, and no login event reaches the game.
        assertEquals(2, account.realNameStatus);
        assertEquals("[init]", events.toString());
        // The refused player stays on the screen and can correct the ID.
        type(realName, "mw_et_card_id", ADULT_ID);
        pause();
        // Still attached after the refusal, so the corrected ID goes through the same dialog.
        assertTrue(realName.isAdded());
        click(realName, "mw_tv_confirm");
        StandIns.await(() -> events.size() > 1);
        assertEquals("login " + appUid(), events.get(1));
    }

    @Test
    public void returnToLoginLeavesTheGameLoggedOut() {
        click(realNameAtLogin(), "mw_tv_later");
        await(activity, "LoginDialog");
        assertNull(shown(activity, "RealNameDialog"));
        // Returning to login leaves no session and sends no event to the game.
        assertFalse(BelnoTraGame.isLogin());
        assertEquals("[init]", events.toString());
    }

    @Test
    public void showVerifyNameDialogReportsThroughItsCallback() {
        // With name_auth_enabled 0 the login below completes without the real-name screen, as the
        // login event at index 1 shows.
        s.belnotra.init().put("name_auth_enabled", 0);
        activity = Screens.startGame(events);
        BelnoTraGame.showVerifyNameDialog(activity, verifyName);
        // Before any login the call is refused with a toast and no dialog opens.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity, "RealNameDialog"));

        Screens.login(activity, events, "player8", "secret123");
        BelnoTraGame.showVerifyNameDialog(activity, verifyName);
        DialogFragment realName = await(activity, "RealNameDialog");
        click(realName, "mw_iv_back");
        // onFailed has already run when the back click returns, before the dialog is gone.
        assertEquals("[init, login " + appUid() + ", verifyFailed]", events.toString());
        StandIns.await(() -> shown(activity, "RealNameDialog") == null);

        BelnoTraGame.showVerifyNameDialog(activity, verifyName);
        realName = await(activity, "RealNameDialog");
        // In this form the back button is visible, unlike the return-to-login button of the login
        // form.
        assertEquals(View.VISIBLE, Screens.view(realName, "mw_iv_back").getVisibility());
        type(realName, "mw_et_name", "李四");
        type(realName, "mw_et_card_id", ADULT_ID);
        click(realName, "mw_tv_confirm");
        // Four events: "init", the login, "verifyFailed" and then the verified result.
        StandIns.await(() -> events.size() > 3);
        assertEquals("verified 李四 " + ADULT_ID, events.get(3));
        assertEquals(0, account.realNameStatus);
        // The realName call names the logged-in sub-account by its app_uid.
        assertEquals(appUid(), s.belnotra.calls("realName").get(0).get("app_uid"));
    }
}

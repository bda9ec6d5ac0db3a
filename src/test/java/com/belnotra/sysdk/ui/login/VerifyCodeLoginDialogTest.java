/*
 * Tests login by SMS code on VerifyCodeLoginDialog, opened from the login screen with its
 * agreement box ticked in setUp. getCode types a mobile, asks for a code and reads it once the
 * code button is disabled. A mobile with no account gets an account without a password and goes
 * through SetPwdDialog; an account that already has a password goes straight to the sub-account
 * screen. The first test also checks that the next login of the game uses the password that was
 * set.
 */
package com.belnotra.sysdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Screens.await;
import static standin.Screens.click;
import static standin.Screens.clickItem;
import static standin.Screens.shown;
import static standin.Screens.type;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;

import com.belnotra.sysdk.common.constant.Constant;
import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BelnotraStandIn;
import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeLoginDialogTest {

    /**
     * Not registered in the first test, so the code login creates the account; the second test
     * registers it first.
     */
    private static final String MOBILE = "13900000002";

    private final List<String> events = new ArrayList<>();
    private StandIns s;
    private Activity activity;
    private DialogFragment codeLogin;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        activity = Screens.startGame(events);
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        click(await(activity, "LoginDialog"), "mw_tv_to_verify_login");
        codeLogin = await(activity, "VerifyCodeLoginDialog");
        // Ticked once here; every test in this class logs in with the box ticked.
        click(codeLogin, "mw_checkbox");
    }

    /** Types the mobile, asks for a code and returns it as the phone receives it. */
    private String getCode(String mobile) {
        type(codeLogin, "mw_et_mobile", mobile);
        click(codeLogin, "mw_tv_get_code");
        StandIns.await(() -> !Screens.view(codeLogin, "mw_tv_get_code").isEnabled()); // sent: counting down
        // Read once the button is disabled; smsCode gets 5 here, while other tests pass other
        // numbers.
        return s.belnotra.smsCode(mobile, 5);
    }

    @Test
    public void newMobileLogsInBySmsAndSetsPassword() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Constant.IS_AUTO_LOGIN = true; // as in a freshly started game
        type(codeLogin, "mw_et_code", getCode(MOBILE));
        click(codeLogin, "mw_btn_login");

        DialogFragment setPwd = await(activity, "SetPwdDialog");
        assertNull(shown(activity, "VerifyCodeLoginDialog"));
        BelnotraStandIn.Account account = s.belnotra.account(MOBILE);
        // The account created by the code login has no password, which is why SetPwdDialog
        // appeared.
        assertFalse(account.hasPassword);
        // Set before the password is saved, so the sub-account login skips the real-name screen.
        account.realNameStatus = 0;
        type(setPwd, "mw_et_pwd", "newpass1");
        type(setPwd, "mw_et_confirm_pwd", "newpass1");
        click(setPwd, "mw_tv_ok");

        clickItem(await(activity, "SmallUsernameDialog"), "mw_listView", 0);
        StandIns.await(() -> events.size() == 2);
        assertEquals("login " + account.smallUsernames.get(0).get("app_uid"), events.get(1));
        assertEquals("newpass1", account.password);
        Map<String, String> sent = s.belnotra.calls("setPwd").get(0);
        // setPwd names the account by its uid under "id" and sends the session token.
        assertEquals(account.uid, sent.get("id"));
        assertEquals(account.token, sent.get("token"));

        // The SDK keeps the new password: the next login of the game logs in with it.
        BelnoTraGame.logout();
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        // The new login goes through AutoLoginDialog, and the first recorded login call uses the
        // mobile and the new password; the code login itself made no login call.
        await(activity, "AutoLoginDialog");
        await(activity, "SmallUsernameDialog");
        assertEquals(MOBILE, s.belnotra.calls("login").get(0).get("username"));
        assertEquals("newpass1", s.belnotra.calls("login").get(0).get("password"));
    }

    @Test
    public void wrongCodeRefusedAndAccountWithPasswordSkipsSetPassword() {
        s.belnotra.addAccount("player1", "secret123", MOBILE).realNameStatus = 0;
        String code = getCode(MOBILE);
        // Changes only the first digit, so the typed code always differs from the real one.
        type(codeLogin, "mw_et_code", (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(codeLogin, "mw_btn_login");
        StandIns.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shown(activity, "VerifyCodeLoginDialog"));

        // The right code then logs in; this account has a password, so no set-password screen.
        type(codeLogin, "mw_et_code", code);
        long last = System.currentTimeMillis();
        StandIns.await(() -> System.currentTimeMillis() - last >= 600); // the button takes a press 600 ms after the last
        click(codeLogin, "mw_btn_login");
        await(activity, "LoginSuccessDialog");
        clickItem(await(activity, "SmallUsernameDialog"), "mw_listView", 0);
        StandIns.await(() -> events.size() == 2);
        assertNull(shown(activity, "SetPwdDialog"));
        assertTrue(s.belnotra.calls("setPwd").isEmpty());
        // Two codeLogin calls: the refused code and the right one.
        assertEquals(2, s.belnotra.calls("codeLogin").size());
    }
}

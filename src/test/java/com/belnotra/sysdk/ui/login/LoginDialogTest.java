/*
 * Tests the account login screen: a successful login with the agreement box ticked, and the
 * refusals before and after a login call. setUp registers one account with real-name status 0 and
 * opens LoginDialog through BelnoTraGame.login. A success shows LoginSuccessDialog and then the
 * sub-account list, and choosing an entry sends the login event to the game. pressAgain spaces
 * repeated presses on the same button.
 */
package com.belnotra.sysdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Screens.await;
import static standin.Screens.click;
import static standin.Screens.clickItem;
import static standin.Screens.shown;
import static standin.Screens.type;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.KeyEvent;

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
public class LoginDialogTest {

    private final List<String> events = new ArrayList<>();
    private StandIns s;
    private Activity activity;
    private BelnotraStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        account = s.belnotra.addAccount("player1", "secret123", "13800000001");
        account.realNameStatus = 0;
        activity = Screens.startGame(events);
        BelnoTraGame.login(activity, Screens.loginCallback(events));
    }

    @Test
    public void accountLogin() {
        DialogFragment login = await(activity, "LoginDialog");
        type(login, "mw_et_username", "player1");
        type(login, "mw_et_pwd", "secret123");
        // Without this tick the login is refused; loginRefusals checks that refusal.
        click(login, "mw_checkbox");
        click(login, "mw_tv_login");

        await(activity, "LoginSuccessDialog");
        assertNull(shown(activity, "LoginDialog"));
        Map<String, String> sent = s.belnotra.calls("login").get(0);
        assertEquals("player1", sent.get("username"));
        assertEquals("secret123", sent.get("password"));

        clickItem(await(activity, "SmallUsernameDialog"), "mw_listView", 0);
        // Two events: "init" and the login of the chosen sub-account.
        StandIns.await(() -> events.size() == 2);
        assertEquals("login " + account.smallUsernames.get(0).get("app_uid"), events.get(1));
        // The sub-account login reuses the token issued by the account login.
        assertEquals(account.token, s.belnotra.calls("smallUsernameLogin").get(0).get("token"));
    }

    @Test
    public void loginRefusals() {
        DialogFragment login = await(activity, "LoginDialog");
        // The first press can go at once; each later press goes through pressAgain.
        click(login, "mw_tv_login");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, "mw_et_username", "player1");
        pressAgain(login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, "mw_et_pwd", "wrong123");
        pressAgain(login);
        assertEquals("请先阅读并同意用户协议及隐私协议", ShadowToast.getTextOfLatestToast());
        // The refusals for empty username, empty password and unticked agreement happen on the
        // screen, so no login call was made.
        assertTrue(s.belnotra.calls("login").isEmpty());

        click(login, "mw_checkbox");
        pressAgain(login);
        // A wrong password does reach the login call once; the dialog stays, no success screen
        // opens and the game hears nothing.
        StandIns.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, s.belnotra.calls("login").size());
        assertNotNull(shown(activity, "LoginDialog"));
        assertNull(shown(activity, "LoginSuccessDialog"));
        assertEquals("[init]", events.toString());

        // The player gives up: back closes the screen and the game hears of it.
        login.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Only once the dialog has closed is loginCancel expected after "init".
        StandIns.await(() -> shown(activity, "LoginDialog") == null);
        assertEquals("[init, loginCancel]", events.toString());
    }

    /** The login button takes a press only 600 ms after the last one. */
    private static void pressAgain(DialogFragment login) {
        // The clock is read when pressAgain is called, not at the last press, so at least 600 ms
        // pass before this click whenever the last press came earlier.
        long last = System.currentTimeMillis();
        StandIns.await(() -> System.currentTimeMillis() - last >= 600);
        click(login, "mw_tv_login");
    }
}

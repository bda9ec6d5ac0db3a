/*
 * Checks the automatic login of the last account and the authorised login that arrives by
 * broadcast. The first login after a game start goes through AutoLoginDialog with the saved
 * password, even after the token has expired. Later logins show the login screen filled with the
 * saved username and password. An authorised login is heard only from a sender holding the
 * required permission. Once its token expires, the next login falls back to the login screen with
 * a toast.
 */
package com.belnotra.sysdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Screens.await;
import static standin.Screens.clickItem;
import static standin.Screens.shown;
import static standin.Screens.view;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
public class AutoLoginDialogTest {

    /**
     * Callbacks recorded as strings such as "init" and "login <app_uid>".
     */
    private final List<String> events = new ArrayList<>();
    private StandIns s;
    private Activity activity;
    private BelnotraStandIn.Account account;
    private String appUid;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        account = s.belnotra.addAccount("player1", "secret123", "13800000001");
        account.realNameStatus = 0;
        // The first sub-account's app_uid, which the login callback reports.
        appUid = (String) account.smallUsernames.get(0).get("app_uid");
        Constant.IS_AUTO_LOGIN = true; // as in a freshly started game
        activity = Screens.startGame(events);
        // The player allows storage when init asks for it: the SDK then keeps the last account.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void lastAccountLogsInWithoutTyping() {
        // A full login first, so there is a last account for the automatic login.
        Screens.login(activity, events, "player1", "secret123");
        events.clear();
        // The saved password still logs in when the old token has expired; the new token is used from then on.
        s.belnotra.expireToken("player1");
        BelnoTraGame.logout();
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        // The auto-login screen names the saved account without any typing.
        assertEquals("player1", Screens.<TextView>view(await(activity, "AutoLoginDialog"), "mw_tv_username").getText().toString());
        // The sub-account list follows, and choosing the first entry finishes the login.
        clickItem(await(activity, "SmallUsernameDialog"), "mw_listView", 0);
        StandIns.await(() -> !events.isEmpty());
        assertEquals("[login " + appUid + "]", events.toString());
        assertNull(shown(activity, "LoginDialog"));
        List<Map<String, String>> logins = s.belnotra.calls("login");
        // Two password logins: the typed one above and the automatic one.
        assertEquals(2, logins.size());
        assertEquals("secret123", logins.get(1).get("password"));
        // The second sub-account login uses account.token as it stands after the re-login.
        assertEquals(account.token, s.belnotra.calls("smallUsernameLogin").get(1).get("token"));

        // Only once per run: a later login (after a switch of account) shows the login screen.
        BelnoTraGame.logout();
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        DialogFragment login = await(activity, "LoginDialog");
        assertNull(shown(activity, "AutoLoginDialog"));
        assertEquals("player1", Screens.<EditText>view(login, "mw_et_username").getText().toString());
        // The saved password fills its field as well as the username.
        assertEquals("secret123", Screens.<EditText>view(login, "mw_et_pwd").getText().toString());
    }

    @Test
    public void expiredAuthorisedLoginGoesBackToLoginScreen() {
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        await(activity, "LoginDialog");
        // The extras carry the token and user id the SDK logs in with.
        Intent authorised = new Intent("com.shanling.mwzs.authlogin")
                .putExtra("token", account.token).putExtra("sdk_user_id", account.uid);
        // A sender without the companion app's permission is not heard.
        activity.sendBroadcast(authorised);
        // Gives the receiver a chance to run before checking that no authLogin was sent.
        Screens.pause();
        assertTrue(s.belnotra.calls("authLogin").isEmpty());
        // The companion app, which holds it, answers an authorised login with the account's token.
        shadowOf(activity.getApplication()).grantPermissions("com.shanling.mwzs.permission.AUTH_LOGIN");
        activity.sendBroadcast(authorised);
        clickItem(await(activity, "SmallUsernameDialog"), "mw_listView", 0);
        // Two events: init and the login of the chosen sub-account.
        StandIns.await(() -> events.size() == 2);
        String oldToken = account.token;

        // With the token expired, the next automatic authorised login is refused.
        s.belnotra.expireToken("player1");
        BelnoTraGame.logout();
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        // Waits until the login screen shows and no auto-login screen is over it.
        StandIns.await(() -> shown(activity, "LoginDialog") != null && shown(activity, "AutoLoginDialog") == null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> auth = s.belnotra.calls("authLogin");
        assertEquals(2, auth.size());
        // The retry sent the old token, which the server now refuses.
        assertEquals(oldToken, auth.get(1).get("token"));
        // No new login event, because the refused token led back to the login screen instead of to
        // a login.
        assertEquals("[init, login " + appUid + "]", events.toString());
        // Only the first authorised login reached the sub-account step.
        assertEquals(1, s.belnotra.calls("smallUsernameLogin").size());
    }
}

/*
 * Tests password recovery on ForgetPwdDialog, reached from the login screen's find-password link.
 * Each test registers one account, clears the stored user and opens the recovery dialog. sendCode
 * must run before the confirm button can succeed, since it asks for the code and reads back what
 * was sent to the mobile. The tests then check toasts, the number of recoverPwd calls and the
 * account's stored password.
 */
package com.belnotra.sysdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static standin.Screens.await;
import static standin.Screens.awaitToast;
import static standin.Screens.click;
import static standin.Screens.clickItem;
import static standin.Screens.pause;
import static standin.Screens.shown;
import static standin.Screens.type;

import android.app.Activity;
import android.app.DialogFragment;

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
public class ForgetPwdDialogTest {
    private final List<String> events = new ArrayList<>();
    private StandIns s;
    private Activity activity;
    private BelnotraStandIn.Account account;
    private DialogFragment forget;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        account = s.belnotra.addAccount("player6", "oldpass1", "13900000021");
        account.realNameStatus = 0;
        UserHelper.logout();
        activity = Screens.startGame(events);
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        click(await(activity, "LoginDialog"), "mw_tv_find_pwd");
        forget = await(activity, "ForgetPwdDialog");
    }

    /**
     * smsCode returns null until a code exists, so the await polls for it; the code is read a
     * second time because await returns no value.
     */
    private String sendCode() {
        type(forget, "mw_et_mobile", "13900000021");
        click(forget, "mw_tv_get_code");
        StandIns.await(() -> s.belnotra.smsCode("13900000021", 4) != null);
        return s.belnotra.smsCode("13900000021", 4);
    }

    @Test
    public void recoveredPasswordLogsIn() {
        type(forget, "mw_et_code", sendCode());
        type(forget, "mw_et_pwd", "newpass1");
        click(forget, "mw_tv_ok");
        // After the success toast the dialog closes and the login screen comes back, where the new
        // password must work.
        awaitToast("密码找回成功");
        StandIns.await(() -> shown(activity, "ForgetPwdDialog") == null);
        Screens.submitLogin(await(activity, "LoginDialog"), "player6", "newpass1");
        clickItem(await(activity, "SmallUsernameDialog"), "mw_listView", 0);
        // Index 0 holds "init", so the first login event is at index 1.
        StandIns.await(() -> events.size() > 1);
        assertEquals("login " + account.smallUsernames.get(0).get("app_uid"), events.get(1));
    }

    @Test
    public void recoveryRefusesUnknownMobileEmptyPasswordAndWrongCode() {
        type(forget, "mw_et_mobile", "13900000029");
        click(forget, "mw_tv_get_code");
        // The unknown mobile is refused when the code is requested, before any recovery call.
        awaitToast("该手机号未注册");
        pause();
        String code = sendCode();
        type(forget, "mw_et_code", code);
        click(forget, "mw_tv_ok");
        // An empty password is refused on the screen, so only the wrong-code attempt below reaches
        // recoverPwd.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot match: if the real one is 123456, 654321 is typed instead.
        type(forget, "mw_et_code", code.equals("123456") ? "654321" : "123456");
        type(forget, "mw_et_pwd", "newpass1");
        pause();
        click(forget, "mw_tv_ok");
        awaitToast("验证码错误");
        assertEquals(1, s.belnotra.calls("recoverPwd").size());
        // The refused attempt leaves the old password in place and the player on the dialog.
        assertEquals("oldpass1", account.password);
        assertNotNull(shown(activity, "ForgetPwdDialog"));
    }
}

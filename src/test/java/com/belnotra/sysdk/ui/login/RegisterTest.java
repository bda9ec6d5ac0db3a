/*
 * Tests registration by mobile with an SMS code, by username, and the one-key path that shows a
 * generated password. setUp turns off name_auth_enabled and opens the mobile registration dialog
 * from the login screen. Each success is checked through enterGame, which picks the first
 * sub-account of the new account and expects a login event for it. The last test checks that
 * refused registrations leave the player on the screen and send the game nothing.
 */
package com.belnotra.sysdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.Screens.await;
import static standin.Screens.awaitToast;
import static standin.Screens.click;
import static standin.Screens.clickItem;
import static standin.Screens.pause;
import static standin.Screens.shown;
import static standin.Screens.type;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final List<String> events = new ArrayList<>();
    private StandIns s;
    private Activity activity;
    private DialogFragment mobileReg;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        // Turned off so a new account enters the game without the real-name screen that
        // RealNameDialogTest shows.
        s.belnotra.init().put("name_auth_enabled", 0);
        UserHelper.logout();
        activity = Screens.startGame(events);
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        click(await(activity, "LoginDialog"), "mw_tv_to_register");
        mobileReg = await(activity, "MobileRegisterDialog");
    }

    private static void agree(DialogFragment dialog) {
        // A click toggles the box, so it is clicked only when unticked; the box may start in
        // either state.
        if (!Screens.<CheckBox>view(dialog, "mw_checkbox").isChecked()) {
            click(dialog, "mw_checkbox");
        }
    }

    private DialogFragment usernameReg() {
        click(mobileReg, "mw_tv_to_username_register");
        return await(activity, "UsernameRegisterDialog");
    }

    /** The sub-account screen names the new account; its first sub-account enters the game. */
    private void enterGame(String username) {
        DialogFragment small = await(activity, "SmallUsernameDialog");
        assertEquals(username, Screens.<TextView>view(small, "mw_tv_username").getText().toString());
        clickItem(small, "mw_listView", 0);
        StandIns.await(() -> events.size() > 1);
        // account(username) returns the account the registration created, so its first sub-account
        // id can be compared.
        assertEquals("login " + s.belnotra.account(username).smallUsernames.get(0).get("app_uid"), events.get(1));
    }

    @Test
    public void registerByMobileWithSmsCode() {
        type(mobileReg, "mw_et_mobile", "13900000011");
        click(mobileReg, "mw_tv_get_code");
        StandIns.await(() -> s.belnotra.smsCode("13900000011", 1) != null);
        type(mobileReg, "mw_et_code", s.belnotra.smsCode("13900000011", 1));
        type(mobileReg, "mw_et_pwd", "mobile123");
        agree(mobileReg);
        click(mobileReg, "mw_tv_login");
        await(activity, "LoginSuccessDialog");
        // A mobile registration uses the mobile number as the username.
        enterGame("13900000011");
        assertEquals("mobile123", s.belnotra.account("13900000011").password);
    }

    @Test
    public void registerByUsername() {
        DialogFragment reg = usernameReg();
        type(reg, "mw_et_username", "newplayer");
        type(reg, "mw_et_pwd", "name1234");
        agree(reg);
        click(reg, "mw_tv_register");
        await(activity, "LoginSuccessDialog");
        enterGame("newplayer");
        assertEquals("name1234", s.belnotra.account("newplayer").password);
    }

    @Test
    public void oneKeyRegistrationShowsAWorkingPassword() {
        click(usernameReg(), "mw_tv_to_one_key_register");
        DialogFragment oneKey = await(activity, "OneKeyRegisterDialog");
        String username = Screens.<TextView>view(oneKey, "mw_tv_username").getText().toString();
        String pwd = Screens.<TextView>view(oneKey, "mw_tv_pwd").getText().toString();
        // The generated password is exactly six digits and is the one stored for the new account.
        assertTrue(pwd, pwd.matches("\\d{6}"));
        assertEquals(pwd, s.belnotra.account(username).password);
        // Forces the agreement box off, so the first to-game click below must be refused.
        if (Screens.<CheckBox>view(oneKey, "mw_checkbox").isChecked()) {
            click(oneKey, "mw_checkbox");
        }
        click(oneKey, "mw_tv_to_game");
        // With the box unticked the sub-account screen does not open.
        assertNull(shown(activity, "SmallUsernameDialog"));
        agree(oneKey);
        pause();
        click(oneKey, "mw_tv_to_game");
        enterGame(username);
    }

    @Test
    public void oneKeyLeftAtOnceGoesBackToUsernameRegistration() {
        click(usernameReg(), "mw_tv_to_one_key_register");
        click(await(activity, "OneKeyRegisterDialog"), "mw_iv_back");
        await(activity, "UsernameRegisterDialog");
        pause(); // past the screenshot's delay
        assertNull(shown(activity, "OneKeyRegisterDialog"));
    }

    @Test
    public void refusedRegistrationsLeaveThePlayerOnTheScreen() {
        // Taking the mobile here makes the code request below fail with the already-registered
        // toast.
        s.belnotra.addAccount("taken1", "secret123", "13900000012");
        type(mobileReg, "mw_et_mobile", "13900000012");
        click(mobileReg, "mw_tv_get_code");
        awaitToast("该手机号已注册");
        type(mobileReg, "mw_et_mobile", "13900000013");
        // No code was requested for this mobile, so 123456 is refused and no account is created.
        type(mobileReg, "mw_et_code", "123456");
        type(mobileReg, "mw_et_pwd", "mobile123");
        agree(mobileReg);
        click(mobileReg, "mw_tv_login");
        awaitToast("验证码错误");
        assertNull(s.belnotra.account("13900000013"));

        DialogFragment reg = usernameReg();
        type(reg, "mw_et_username", "taken1");
        type(reg, "mw_et_pwd", "12345");
        agree(reg);
        click(reg, "mw_tv_register");
        // A five-character password is refused on the screen, so the single usernameRegister call
        // counted below is the taken-name attempt.
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
        type(reg, "mw_et_pwd", "123456");
        pause();
        click(reg, "mw_tv_register");
        awaitToast("用户名已存在");
        assertNotNull(shown(activity, "UsernameRegisterDialog"));
        assertEquals(1, s.belnotra.calls("usernameRegister").size());
        // None of the refusals sends an event to the game.
        assertEquals("[init]", events.toString());
    }
}

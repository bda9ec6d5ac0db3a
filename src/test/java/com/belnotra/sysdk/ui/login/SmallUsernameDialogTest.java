/*
 * Tests the sub-account screen that follows an account login: choosing an entry, adding one, the
 * cap of 10, an expired token, a closed server and switching account. setUp registers an account
 * with real-name status 0 and starts the game. addSubAccount must run before subAccounts, because
 * the list shown comes from the account at login time. item reads a row's label straight from the
 * list adapter.
 */
package com.belnotra.sysdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static standin.Screens.await;
import static standin.Screens.click;
import static standin.Screens.clickItem;
import static standin.Screens.pause;
import static standin.Screens.shown;
import static standin.Screens.type;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BelnotraStandIn;
import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SmallUsernameDialogTest {
    private final List<String> events = new ArrayList<>();
    private StandIns s;
    private Activity activity;
    private BelnotraStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        account = s.belnotra.addAccount("player7", "secret123", "13900000031");
        account.realNameStatus = 0;
        UserHelper.logout();
        activity = Screens.startGame(events);
    }

    /**
     * Appends an entry with app_uid and nick_name to the account's list, which appears on the
     * screen at the next login.
     */
    private void addSubAccount(String appUid, String nick) {
        Map<String, Object> small = new HashMap<>();
        small.put("app_uid", appUid);
        small.put("nick_name", nick);
        account.smallUsernames.add(small);
    }

    /** Logs in on the login screen and returns the sub-account screen that follows. */
    private DialogFragment subAccounts() {
        // Login is started only when its dialog is not already up; after an expired token the SDK
        // reopens it, so the second call reuses that dialog.
        if (shown(activity, "LoginDialog") == null) {
            BelnoTraGame.login(activity, Screens.loginCallback(events));
        }
        Screens.submitLogin(await(activity, "LoginDialog"), "player7", "secret123");
        return await(activity, "SmallUsernameDialog");
    }

    private static String item(DialogFragment small, int position) {
        ListView list = Screens.view(small, "mw_listView");
        // Builds the row through the adapter with no view to reuse, so any position can be read
        // whether or not it is on screen.
        View row = list.getAdapter().getView(position, null, list);
        // mw_tv_username is found by resource name in the activity's package and read from the
        // row.
        return ((TextView) row.findViewById(row.getResources().getIdentifier("mw_tv_username", "id",
                small.getActivity().getPackageName()))).getText().toString();
    }

    private String awaitLogin() {
        // Index 0 is "init", so the first login event is at index 1.
        StandIns.await(() -> events.size() > 1);
        return events.get(1);
    }

    @Test
    public void choosingASubAccountLogsInAsIt() {
        addSubAccount("79001", "战士号");
        DialogFragment small = subAccounts();
        // The header shows the account's username; position 1 is the added entry, after the
        // account's own first one at 0.
        assertEquals("player7", Screens.<TextView>view(small, "mw_tv_username").getText().toString());
        assertEquals("战士号", item(small, 1));
        clickItem(small, "mw_listView", 1);
        assertEquals("login 79001", awaitLogin());
        StandIns.await(() -> shown(activity, "SmallUsernameDialog") == null);
    }

    @Test
    public void addedSubAccountIsListedAndLogsIn() {
        account.smallUsernames.clear(); // an account without any: the server sends no list
        DialogFragment small = subAccounts();
        click(small, "mw_tv_add_small_username");
        DialogFragment add = await(activity, "AddSmallUsernameDialog");
        type(add, "mw_et_small_username", "法师号");
        click(add, "mw_tv_confirm");
        StandIns.await(() -> shown(activity, "AddSmallUsernameDialog") == null);
        // The entry created by the dialog shows at position 0 on the same open screen.
        assertEquals("法师号", item(small, 0));
        clickItem(small, "mw_listView", 0);
        assertEquals("login " + account.smallUsernames.get(0).get("app_uid"), awaitLogin());
    }

    @Test
    public void addingRefusesAnEmptyNameAndAnEleventhSubAccount() {
        // Adds 8 entries (2 to 9) to the account's first one, making 9; the add below makes 10.
        for (int i = 2; i <= 9; i++) {
            addSubAccount("7900" + i, "小号" + i);
        }
        DialogFragment small = subAccounts();
        click(small, "mw_tv_add_small_username");
        DialogFragment add = await(activity, "AddSmallUsernameDialog");
        click(add, "mw_tv_confirm");
        // An empty name is refused on the screen without any addSmallUsername call.
        assertEquals("请输入小号名称", ShadowToast.getTextOfLatestToast());
        type(add, "mw_et_small_username", "小号10");
        pause();
        click(add, "mw_tv_confirm");
        StandIns.await(() -> shown(activity, "AddSmallUsernameDialog") == null);
        // 1 + 8 + 1 = 10 rows, the cap: the next add is refused with a toast, no dialog opens and
        // only one addSmallUsername call was made.
        assertEquals(10, Screens.<ListView>view(small, "mw_listView").getAdapter().getCount());
        click(small, "mw_tv_add_small_username");
        assertEquals("最多只能创建10个小号", ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity, "AddSmallUsernameDialog"));
        assertEquals(1, s.belnotra.calls("addSmallUsername").size());
    }

    @Test
    public void expiredTokenGoesBackToLoginAndClosedServerShowsItsNotice() {
        DialogFragment small = subAccounts();
        // With the token expired, choosing an entry goes back to the login screen and clears the
        // stored user.
        s.belnotra.expireToken("player7");
        clickItem(small, "mw_listView", 0);
        await(activity, "LoginDialog");
        assertNull(UserHelper.getUserInfo());

        // The next sub-account login shows this text in a notice instead of entering the game.
        s.belnotra.notOpenMessage = "本服将于10:00开放";
        small = subAccounts();
        clickItem(small, "mw_listView", 0);
        DialogFragment notice = await(activity, "CustomNoticeDialog");
        assertEquals("本服将于10:00开放", Screens.<TextView>view(notice, "mw_tv_content").getText().toString());
        click(notice, "mw_tv_dismiss");
        // Dismissing the notice adds loginCancel; the expired-token path added no event of its
        // own.
        assertEquals("[init, loginCancel]", events.toString());
    }

    @Test
    public void switchAccountLogsOutAndTellsTheGame() {
        // Confirming the switch logs out and closes the screen; the game gets "switch" and no
        // loginCancel.
        BelnoTraGame.registerSwitchAccountCallback(() -> events.add("switch"));
        click(subAccounts(), "mw_switch_account");
        click(await(activity, "CommonDialog"), "mw_tv_confirm");
        StandIns.await(() -> shown(activity, "SmallUsernameDialog") == null);
        assertNull(UserHelper.getUserInfo());
        assertEquals("[init, switch]", events.toString());
    }
}

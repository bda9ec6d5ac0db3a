/*
 * Logs in as player1, then as player2, then as player1 again with a changed password. It then
 * checks that UserInfoDao keeps one row per username, newest first, holding the latest password
 * and the server uid. Last, it turns auto login on and confirms that choosing the first saved
 * entry sends player1 with the new password.
 */
package com.belnotra.sysdk.database;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.belnotra.sysdk.common.constant.Constant;
import com.belnotra.sysdk.entity.UserInfoDaoEntity;
import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDaoTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Logging out and clearing events first means each login's assertions see only that attempt's
     * events.
     */
    private void login(Activity a, String user, String pwd) {
        BelnoTraGame.logout();
        events.clear();
        Screens.login(a, events, user, pwd);
    }

    @Test
    public void keepsOneRecordPerUsernameWithTheLastLoginFirst() throws Exception {
        StandIns s = StandIns.start();
        s.belnotra.addAccount("player1", "secret123", null).realNameStatus = 0;
        s.belnotra.addAccount("player2", "secret456", null).realNameStatus = 0;
        Activity a = Screens.startGame(events);
        // Granted before any login, so the app already holds WRITE_EXTERNAL_STORAGE when it saves
        // accounts.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Stays false for the three typed-in logins and is switched on only for the final check
        // below.
        Constant.IS_AUTO_LOGIN = false;
        login(a, "player1", "secret123");
        login(a, "player2", "secret456");
        // The new password makes the third login resave an existing username, which the assertions
        // expect to replace the old row rather than add one.
        s.belnotra.account("player1").password = "changed1";
        login(a, "player1", "changed1");

        List<UserInfoDaoEntity> saved = new UserInfoDao(a).getUserInfoList();
        // Three logins leave two rows, because the second player1 login replaced its earlier
        // record.
        assertEquals(2, saved.size());
        // Index 0 is the newest login, so player1 moved back in front of player2.
        assertEquals("player1", saved.get(0).getUsername());
        assertEquals("changed1", saved.get(0).getPwd());
        assertEquals(s.belnotra.account("player1").uid, saved.get(0).getUserid());
        assertEquals("player2", saved.get(1).getUsername());
        assertEquals("player1", new UserInfoDao(a).getLastLoginUserInfo().getUsername());

        // the next login takes the last account by itself, with its saved password
        Constant.IS_AUTO_LOGIN = true;
        BelnoTraGame.logout();
        events.clear();
        BelnoTraGame.login(a, Screens.loginCallback(events));
        // Taps the first entry of the saved-account list, which should be the last account used.
        Screens.clickItem(Screens.await(a, "SmallUsernameDialog"), "mw_listView", 0);
        // Login completes asynchronously, so the test waits for a login event before reading the
        // recorded calls.
        StandIns.await(() -> events.stream().anyMatch(e -> e.startsWith("login ")));
        List<Map<String, String>> logins = s.belnotra.calls("login");
        assertEquals("player1", logins.get(logins.size() - 1).get("username"));
        assertEquals("changed1", logins.get(logins.size() - 1).get("password"));
        // Four login calls in all: the three typed-in logins plus this one from the saved list.
        assertEquals(4, logins.size());
    }
}

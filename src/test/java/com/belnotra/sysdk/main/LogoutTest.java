/*
 * Logs a verified player in through the SDK's screens and checks what logout undoes: the login
 * state, the stored user info, the float ball, and further play-time and role reports. It also
 * checks that logout fires the switch-account callback. Each test starts StandIns and the game
 * anew. The teardown logs out and then destroys the game, so no session carries over to the next
 * test.
 */
package com.belnotra.sysdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belnotra.sysdk.database.UserHelper;
import com.belnotra.sysdk.entity.RoleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.StandIns;

/** Logout and switch account (SwitchAccountCallback, isLogin), and onDestroyed removing the float ball. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * Collects callbacks in order. The switch callback registered in start appends "switch".
     */
    final List<String> events = new ArrayList<>();
    StandIns s;
    Activity game;

    @Before
    public void start() throws Exception {
        s = StandIns.start();
        s.belnotra.addAccount("player1", "secret123", "13800000001").realNameStatus = 0;
        game = Screens.startGame(events);
        // Registered before any login, so any "switch" in events comes from a logout inside the
        // test.
        BelnoTraGame.registerSwitchAccountCallback(() -> events.add("switch"));
    }

    @After
    public void end() {
        BelnoTraGame.logout();
        BelnoTraGame.onDestroyed(game);
    }

    /**
     * Counts only the play-time reports made with player1's current token, leaving reports from
     * other sessions out.
     */
    private long playTimeReports() {
        String token = s.belnotra.account("player1").token;
        return s.belnotra.calls("reportPlayTime").stream().filter(c -> token.equals(c.get("token"))).count();
    }

    /** UserHelper's login and logout state as the game sees it. */
    @Test
    public void logoutEndsTheSessionAndTellsTheGame() throws Exception {
        // Logging out while signed out must leave isLogin false, so the login below starts from a
        // known state.
        BelnoTraGame.logout();
        assertFalse(BelnoTraGame.isLogin());
        Screens.login(game, events, "player1", "secret123");
        assertTrue(BelnoTraGame.isLogin());
        // The session holds the token the server issued at this login.
        assertEquals(s.belnotra.account("player1").token, UserHelper.getUserInfo().getToken());
        assertNotNull(Screens.floatBall(game));

        BelnoTraGame.logout();
        assertFalse(BelnoTraGame.isLogin());
        assertNull(UserHelper.getUserInfo());
        assertEquals("switch", events.get(events.size() - 1));
        assertNull(Screens.floatBall(game));
        // the play time is reported once more, then no longer
        StandIns.await(() -> playTimeReports() == 1);
        // idleFor runs every main-looper task that falls due within eleven minutes. The count
        // staying at 1 shows no further report is made with this token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(1, playTimeReports());

        // a role report after logout is refused on the spot
        BelnoTraGame.submitRoleInfo(game, new RoleInfo());
        // The refusal is a toast shown at once, before any request.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        StandIns.await(() -> true);
        assertTrue(s.belnotra.calls("submitRoleInfo").isEmpty());
    }

    @Test
    public void onDestroyedRemovesTheFloatBall() throws Exception {
        Screens.login(game, events, "player1", "secret123");
        assertNotNull(Screens.floatBall(game));

        // onDestroyed on its own, without a logout, removes the float ball.
        BelnoTraGame.onDestroyed(game);
        assertNull(Screens.floatBall(game));
    }
}

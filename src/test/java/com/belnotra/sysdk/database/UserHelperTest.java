package com.belnotra.sysdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belnotra.sysdk.entity.RoleInfo;
import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BelnotraStandIn;
import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {
    private final List<String> events = new ArrayList<>();

    private static long reports(StandIns s, BelnotraStandIn.Account player) {
        return s.belnotra.calls("reportPlayTime").stream().filter(c -> player.token.equals(c.get("token"))).count();
    }

    @Test
    public void loginAndLogoutAsTheGameSeesThem() throws Exception {
        StandIns s = StandIns.start();
        BelnotraStandIn.Account player = s.belnotra.addAccount("player1", "secret123", "13800000001");
        player.realNameStatus = 0;
        Activity a = Screens.startGame(events);
        BelnoTraGame.logout();
        BelnoTraGame.registerSwitchAccountCallback(() -> events.add("switch"));
        assertFalse(BelnoTraGame.isLogin());

        Screens.login(a, events, "player1", "secret123");
        assertTrue(BelnoTraGame.isLogin());
        assertTrue(events.contains("login " + player.smallUsernames.get(0).get("app_uid")));
        assertEquals(player.token, UserHelper.getUserInfo().getToken());

        BelnoTraGame.logout();
        assertFalse(BelnoTraGame.isLogin());
        assertNull(UserHelper.getUserInfo());
        assertEquals("switch", events.get(events.size() - 1));
        // the play time is reported once more, then no longer
        StandIns.await(() -> reports(s, player) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(1, reports(s, player));
        // what needs a login is refused
        BelnoTraGame.submitRoleInfo(a, new RoleInfo());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.belnotra.calls("aMap").isEmpty());
    }
}

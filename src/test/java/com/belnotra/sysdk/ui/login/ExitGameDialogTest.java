/*
 * Drives BelnoTraGame.exitGame through its dialog in Robolectric and checks what reaches the game
 * and what is recorded as reportOffline calls. Each test starts StandIns, clears any session and
 * starts a game screen that writes callback events into one list. It then registers an exit
 * callback that appends "exit" to the same list, so a test can check the order of events.
 * Tear-down logs out and passes the screen to onDestroyed, so each test starts from the same
 * state.
 */
package com.belnotra.sysdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.BelnotraStandIn;
import standin.Screens;
import standin.StandIns;

/** BelnoTraGame.exitGame: the exit dialog, its confirm and cancel, and ExitGameCallback. */
@RunWith(RobolectricTestRunner.class)
public class ExitGameDialogTest {
    /**
     * Event strings from the game callbacks, in arrival order; "init" is always first once the
     * game screen has started.
     */
    final List<String> events = new ArrayList<>();
    StandIns s;
    Activity game;

    @Before
    public void start() throws Exception {
        s = StandIns.start();
        BelnoTraGame.logout(); // no session left from another test
        game = Screens.startGame(events);
        // Registered after startGame so "exit" lands in the same list after "init".
        BelnoTraGame.registerExitGameCallback(() -> events.add("exit"));
    }

    @After
    public void logout() {
        BelnoTraGame.logout();
        BelnoTraGame.onDestroyed(game);
    }

    @Test
    public void exitAfterLoginReportsOfflineThenTellsGame() throws Exception {
        BelnotraStandIn.Account a = s.belnotra.addAccount("player1", "secret123", "13800000001");
        // Status 0 lets the login skip the real-name screen; RealNameDialogTest shows that screen
        // when this status is left unset.
        a.realNameStatus = 0;
        Screens.login(game, events, "player1", "secret123");

        BelnoTraGame.exitGame(game);
        Screens.click(Screens.await(game, "ExitGameDialog"), "mw_tv_exit_game");
        StandIns.await(() -> events.contains("exit"));
        assertNull(Screens.shown(game, "ExitGameDialog"));
        // The offline report carries the token of the session that was open when the player
        // confirmed the exit.
        assertEquals(a.token, s.belnotra.calls("reportOffline").get(0).get("token"));
    }

    @Test
    public void exitWhileOfflineStillTellsGame() throws Exception {
        s.belnotra.addAccount("player1", "secret123", "13800000001").realNameStatus = 0;
        Screens.login(game, events, "player1", "secret123");
        s.stop(); // the report cannot be sent: the game exits all the same

        BelnoTraGame.exitGame(game);
        Screens.click(Screens.await(game, "ExitGameDialog"), "mw_tv_exit_game");
        // The network-failure toast appears first, and the exit event is still expected after it.
        Screens.awaitToast("当前的网络不给力，请检查网络连接！");
        StandIns.await(() -> events.contains("exit"));
        assertNull(Screens.shown(game, "ExitGameDialog"));
    }

    @Test
    public void cancelKeepsPlayingAndExitBeforeLoginReportsNothing() throws Exception {
        BelnoTraGame.exitGame(game);
        Screens.click(Screens.await(game, "ExitGameDialog"), "mw_tv_cancel");
        StandIns.await(() -> Screens.shown(game, "ExitGameDialog") == null);
        // Cancelling closes the dialog and adds nothing, so the list still holds only "init".
        assertEquals(Collections.singletonList("init"), events);

        BelnoTraGame.exitGame(game);
        Screens.click(Screens.await(game, "ExitGameDialog"), "mw_tv_exit_game");
        StandIns.await(() -> events.contains("exit"));
        // With no login, confirming still tells the game but sends no reportOffline call.
        assertTrue(s.belnotra.calls("reportOffline").isEmpty());
    }
}

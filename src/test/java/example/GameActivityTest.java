package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.Screens;
import standin.StandIns;

/**
 * The start: the stand-in servers and the example game under Robolectric. The game starts the SDK and logs in; the
 * player agrees to the privacy terms, logs in with an account and enters the game as its sub-account. Prints each
 * callback the game gets and each screen the SDK shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * seen makes each dialog print once, though the condition is polled many times.
     */
    private final Set<Fragment> seen = new HashSet<>();
    private GameActivity game;

    /** Waits for the condition, printing each screen as it appears. */
    private void await(BooleanSupplier condition) {
        // The fragment scan runs on every poll, before the condition is checked.
        StandIns.await(() -> {
            for (Fragment f : game.getFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && seen.add(f)) {
                    System.out.println("screen: " + f.getClass().getSimpleName());
                }
            }
            return condition.getAsBoolean();
        });
    }

    @Test
    public void startsTheSdkAndLogsIn() throws Exception {
        StandIns standIns = StandIns.start();
        Map<String, String> channel = new HashMap<>();
        channel.put("appId", "1");
        channel.put("clientKey", "key");
        channel.put("screenType", "1");
        standIns.jueFeng.addGame("1001", channel);
        standIns.belnotra.addAccount("player1", "secret123", "13800000001").realNameStatus = 0;

        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // the SDK fetches the channel parameters and hands them on through its permission screen
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Screens.runStartedForResult(game);
        await(() -> Screens.shown(game, "UserPrivateAgreementDialog") != null);
        // The login screen appears only once the privacy terms are confirmed.
        Screens.click(Screens.shown(game, "UserPrivateAgreementDialog"), "mw_tv_confirm");
        await(() -> Screens.shown(game, "LoginDialog") != null);

        Screens.submitLogin(Screens.shown(game, "LoginDialog"), "player1", "secret123");
        await(() -> Screens.shown(game, "SmallUsernameDialog") != null);
        // Position 0 enters the game as the first sub-account.
        Screens.clickItem(Screens.shown(game, "SmallUsernameDialog"), "mw_listView", 0);
        await(() -> game.events.stream().anyMatch(e -> e.startsWith("onLoginSuccess")));

        // onInitSuccess must come before any login event.
        assertTrue(game.events.get(0).startsWith("onInitSuccess"));
        // The login is checked on the server: the user under channel "belnotra" and id "710002"
        // must carry the account name.
        assertEquals("player1", standIns.jueFeng.user("belnotra", "710002").userName);
    }
}

/*
 * Tests the anti-addiction rules by logging accounts in through the SDK's screens and advancing
 * the main looper as play time. A minor is stopped when today's allowance runs out, and outside
 * the allowed hours, whether the server refuses the login or the SDK's own hour check stops the
 * game afterwards. A visitor's trial ends the game or asks for a real name. An activity task is
 * reported complete after its play time. Exits show up through the registered exit callback, which
 * appends "exit".
 */
package com.belnotra.sysdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.BelnotraStandIn;
import standin.Screens;
import standin.StandIns;

/** A visitor's try-play countdown, a minor's limits, play-time reports and the timed activity task. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    private final List<String> events = new ArrayList<>();
    private StandIns s;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Logging out first keeps a session left over from an earlier test from carrying into this
        // one.
        BelnoTraGame.logout();
        s = StandIns.start();
        BelnoTraGame.registerExitGameCallback(() -> events.add("exit"));
    }

    private static void play(Duration time) {
        // idleFor runs, in order, every main-looper task that falls due within the given time, so
        // the SDK's timers count it as play.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private BelnotraStandIn.Account minor() {
        // An account with realNameStatus 0 and age 15, used wherever the minor rules are under
        // test.
        BelnotraStandIn.Account minor = s.belnotra.addAccount("minor", "secret123", null);
        minor.realNameStatus = 0;
        minor.age = 15;
        return minor;
    }

    @After
    public void tearDown() {
        BelnoTraGame.logout();
        BelnoTraGame.onDestroyed(activity);
    }

    /** Minors may play from fromNow to toNow hours from now. */
    @SuppressWarnings("unchecked")
    private void allowedHours(int fromNow, int toNow) {
        // Locale.ROOT keeps the digits ASCII whatever the default locale. At 14:20, fromNow -1 and
        // toNow 3 give a window from 13:20 to 17:20.
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.ROOT);
        // Changes the init answer in place, so it must run before the game starts and init fetches
        // it.
        Map<String, Object> limits = (Map<String, Object>) s.belnotra.init().get("duration_limit_pram");
        limits.put("game_start", hhmm.format(System.currentTimeMillis() + fromNow * 3600000L));
        limits.put("game_end", hhmm.format(System.currentTimeMillis() + toNow * 3600000L));
    }

    @Test
    public void minorsGameEndsWhenTodaysTimeIsUsedUp() {
        allowedHours(-1, 3);
        minor().todaySeconds = 5400 - 60; // 1.5 hours a weekday
        activity = Screens.startGame(events);
        Screens.login(activity, events, "minor", "secret123");
        // With 60 seconds left, 30 seconds of play do not yet end the day's time.
        play(Duration.ofSeconds(30));
        assertNull(Screens.shown(activity, "CommonAntiAddictionDialog"));

        // 31 more seconds make 61, past the 60 that were left, so the limit dialog appears.
        play(Duration.ofSeconds(31));
        DialogFragment limit = Screens.await(activity, "CommonAntiAddictionDialog");
        assertTrue(Screens.text(limit, "mw_tv_content").contains("今日的游戏时长已用完"));
        // The notice opens over the limit dialog. Confirming the notice goes back to the limit
        // dialog, and confirming that one ends the game.
        Screens.click(limit, "mw_tv_to_anti_addiction_notice");
        DialogFragment notice = Screens.await(activity, "AntiAddictionNoticeDialog");
        assertTrue(Screens.text(notice, "mw_tv_play_time_content").contains("未成年人每日游戏时长受限"));
        Screens.click(notice, "mw_tv_confirm");
        Screens.click(limit, "mw_tv_confirm");
        StandIns.await(() -> events.contains("exit"));
    }

    @Test
    public void minorOutsideTheHoursIsRefusedOrStopped() {
        // The allowed hours start an hour from now, so the present is outside them.
        allowedHours(1, 2);
        minor();
        // With this set, the server itself refuses the minor's login.
        s.belnotra.minorLoginClosed = true;
        activity = Screens.startGame(events);
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        Screens.submitLogin(Screens.await(activity, "LoginDialog"), "minor", "secret123");
        DialogFragment small = Screens.await(activity, "SmallUsernameDialog");
        // Picking the first sub-account is what sends the login the server refuses.
        Screens.clickItem(small, "mw_listView", 0);
        // the server refuses the minor now: a notice, no login
        DialogFragment refused = Screens.await(activity, "CommonAntiAddictionDialog");
        assertTrue(Screens.text(refused, "mw_tv_content").contains("当前时段未成年人不能进入游戏"));
        assertTrue(events.stream().noneMatch(e -> e.startsWith("login ")));
        Screens.click(refused, "mw_tv_confirm");
        // The sub-account list is still open, so the same choice can be made again below.
        StandIns.await(() -> !refused.isAdded());

        // let in by the server, the SDK's own check of the hours still stops the game
        s.belnotra.minorLoginClosed = false;
        Screens.clickItem(small, "mw_listView", 0);
        // This time the login callback fires, and only then does the SDK's own hour check show its
        // dialog.
        StandIns.await(() -> events.stream().anyMatch(e -> e.startsWith("login ")));
        DialogFragment limit = Screens.await(activity, "CommonAntiAddictionDialog");
        assertTrue(Screens.text(limit, "mw_tv_content").contains("当前时段不允许未成年人进行游戏"));
    }

    @Test
    public void activityTaskIsReportedDoneAfterItsPlayTime() {
        BelnotraStandIn.Account adult = s.belnotra.addAccount("player1", "secret123", null);
        adult.realNameStatus = 0;
        adult.activityInfo = new HashMap<>();
        adult.activityInfo.put("id", "9");
        // complete 0 marks the task as not yet done. The server's record turns to 1 once the SDK
        // reports it finished.
        adult.activityInfo.put("sample_duration", 2);
        adult.activityInfo.put("join_times", "0");
        adult.activityInfo.put("complete", 0);
        activity = Screens.startGame(events);
        Screens.login(activity, events, "player1", "secret123");
        StandIns.await(() -> Integer.valueOf(1).equals(adult.activityInfo.get("complete")));
    }

    /** An unverified player with some of the one-hour trial left plays as a visitor (real name not forced). */
    private BelnotraStandIn.Account visitorPlays(int secondsLeft) {
        s.belnotra.init().put("name_auth_enabled", 0);
        BelnotraStandIn.Account a = s.belnotra.addAccount("visitor", "secret123", null);
        // The trial is 3600 seconds, so secondsLeft 400 means 3200 have been played already.
        a.playedSeconds = 3600 - secondsLeft;
        activity = Screens.startGame(events);
        Screens.login(activity, events, "visitor", "secret123");
        return a;
    }

    @Test
    public void trialEndsTheGameWhenTimeIsUpAndPlayTimeIsReported() {
        BelnotraStandIn.Account a = visitorPlays(400);
        // Five minutes use 300 of the 400 seconds left, and the reports must bring the server's
        // count to at least 3500.
        play(Duration.ofMinutes(5));
        StandIns.await(() -> a.playedSeconds >= 3200 + 300);
        // With 100 seconds left, the trial-end dialog is not shown yet.
        assertNull(Screens.shown(activity, "CommonDialog2"));

        // 101 more seconds pass the remaining 100, so the trial-end dialog appears.
        play(Duration.ofSeconds(101));
        DialogFragment end = Screens.await(activity, "CommonDialog2");
        // Cancel leaves the game, and leaving reports the player offline exactly once.
        Screens.click(end, "mw_tv_cancel");
        StandIns.await(() -> events.contains("exit"));
        assertEquals(1, s.belnotra.calls("reportOffline").size());
    }

    @Test
    public void trialEndAsksForTheRealNameAndAVerifiedPlayerHasNoTrial() {
        BelnotraStandIn.Account a = visitorPlays(60);
        // 61 seconds pass the 60 that were left.
        play(Duration.ofSeconds(61));
        // Confirming the trial-end dialog leads to the real-name form.
        Screens.click(Screens.await(activity, "CommonDialog2"), "mw_tv_confirm");
        DialogFragment realName = Screens.await(activity, "RealNameDialog");
        // After the trial has ended, mw_tv_later must not be visible.
        assertTrue(Screens.view(realName, "mw_tv_later").getVisibility() != View.VISIBLE);
        Screens.type(realName, "mw_et_name", "张三");
        Screens.type(realName, "mw_et_card_id", "110101199001011234");
        Screens.click(realName, "mw_tv_confirm");
        // The server marks the account verified with realNameStatus 0, and the form closes.
        StandIns.await(() -> a.realNameStatus == 0 && !realName.isAdded());

        // verified now: logging in again starts no countdown
        BelnoTraGame.logout();
        events.clear();
        Screens.login(activity, events, "visitor", "secret123");
        // Two hours are far past the hour-long trial, yet neither a trial-end dialog nor an exit
        // follows.
        play(Duration.ofHours(2));
        assertNull(Screens.shown(activity, "CommonDialog2"));
        assertTrue(events.stream().noneMatch(e -> e.equals("exit")));
    }
}

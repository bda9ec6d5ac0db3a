/*
 * Runs init, answers its runtime permission request for the player, and checks two effects. After
 * a granted answer, a later init requests nothing. After a denied answer, login neither fills the
 * last username nor shows mw_iv_username_more. After a granted answer, the last account comes
 * back, either as an automatic login or filled into the login screen. setUp and tearDown log out
 * so each test starts signed out.
 */
package com.belnotra.sysdk.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.StandIns;

/** The permissions asked for at init, and what login does with and without storage permission. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * The three permissions init requests, in the order the request must list them.
     * assertArrayEquals in answer checks that order.
     */
    private static final String[] ASKED = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BelnoTraGame.logout();
        // realNameStatus 0 marks the account as verified, so the logins below need no real-name
        // step.
        StandIns.start().belnotra.addAccount("player1", "secret123", "13800000001").realNameStatus = 0;
    }

    @After
    public void tearDown() {
        BelnoTraGame.logout();
        BelnoTraGame.onDestroyed(activity);
    }

    /** The player answers the request of init; the game hands the answer to the SDK. */
    private void answer(int result) {
        // Takes the request init made on the activity. It has to be called after startGame, or
        // request is null and the next line fails.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1895, request.requestCode);
        assertArrayEquals(ASKED, request.requestedPermissions);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Robolectric's permission checks follow the application's grants, not the result
            // array. A granted answer is therefore granted there too, so the SDK sees it both
            // ways.
            shadowOf(activity.getApplication()).grantPermissions(ASKED);
        }
        // All three get the same result, forwarded as the game would pass on its own permission
        // result.
        BelnoTraGame.onRequestPermissionsResult(activity, request.requestCode, ASKED, new int[]{result, result, result});
    }

    @Test
    public void initAsksOnlyForPermissionsNotYetGranted() {
        activity = Screens.startGame(events);
        answer(PackageManager.PERMISSION_GRANTED);
        // The grants stay with the application across the destroy and restart, so the second init
        // finds all three granted and requests none.
        BelnoTraGame.onDestroyed(activity);
        activity = Screens.startGame(events);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void loginOffersTheSavedAccountOnlyWithStoragePermission() {
        activity = Screens.startGame(events);
        answer(PackageManager.PERMISSION_DENIED);
        // A full login first, so there is an account the SDK could have kept.
        Screens.login(activity, events, "player1", "secret123");
        BelnoTraGame.logout();
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        DialogFragment login = Screens.await(activity, "LoginDialog");
        // Without storage permission the account is not kept: the username field is empty and
        // mw_iv_username_more is gone.
        assertEquals("", Screens.text(login, "mw_et_username"));
        assertEquals(View.GONE, Screens.view(login, "mw_iv_username_more").getVisibility());
        // Dismissed so it does not stay on screen when the game is destroyed and started again.
        login.dismissAllowingStateLoss();

        BelnoTraGame.onDestroyed(activity);
        activity = Screens.startGame(events);
        answer(PackageManager.PERMISSION_GRANTED);
        // Only the events of the granted round are kept.
        events.clear();
        Screens.login(activity, events, "player1", "secret123");
        BelnoTraGame.logout();
        BelnoTraGame.login(activity, Screens.loginCallback(events));
        // the last account logs in by itself (once a game start) or fills the login screen
        StandIns.await(() -> Screens.shown(activity, "AutoLoginDialog") != null || Screens.shown(activity, "LoginDialog") != null);
        DialogFragment auto = Screens.shown(activity, "AutoLoginDialog");
        // Whichever screen appeared must show player1.
        assertEquals("player1", auto != null ? Screens.text(auto, "mw_tv_username")
                : Screens.text(Screens.shown(activity, "LoginDialog"), "mw_et_username"));
    }
}

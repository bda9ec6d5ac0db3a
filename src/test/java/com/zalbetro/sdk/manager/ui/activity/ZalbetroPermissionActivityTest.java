/*
 * Tests ZalbetroPermissionActivity in the two ways it is started. Without extras, it fetches the
 * channel config for game "1001", stores it in SessionUtils, and starts the activity whose action
 * the config names. With a "channel_info" extra, it finishes at once and returns that JSON with
 * SPLASH_INIT_RESULT. When the config request fails, it shows a toast asking to retry.
 */
package com.zalbetro.sdk.manager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.zalbetro.sdk.manager.util.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ZalbetroPermissionActivityTest {

    private StandIns standIns;
    /**
     * Serves as both the config the jueFeng server returns and the value each test expects back;
     * its "action" is the intent action the activity opens.
     */
    private final Map<String, String> config = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        standIns = StandIns.start();
        config.put("appId", "belnotra-app");
        config.put("action", "com.example.game.MAIN");
        standIns.jueFeng.addGame("1001", config);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    @Test
    public void asLauncherItFetchesTheChannelConfigAndOpensTheGame() {
        ZalbetroPermissionActivity activity = Robolectric.buildActivity(ZalbetroPermissionActivity.class).setup().get();
        // The config request completes asynchronously, so the checks wait until the activity
        // finishes.
        StandIns.await(activity::isFinishing);

        assertEquals(config, SessionUtils.getInstance().getInitData());
        assertEquals("com.example.game.MAIN", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withChannelInfoItReturnsItToInit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZalbetroPermissionActivity.class)
                .putExtra("channel_info", new Gson().toJson(config));
        ZalbetroPermissionActivity activity = Robolectric.buildActivity(ZalbetroPermissionActivity.class, intent).setup().get();

        // No waiting here: given channel_info, the activity finishes during setup without any
        // request.
        assertTrue(activity.isFinishing());
        assertEquals(ZalbetroPermissionActivity.SPLASH_INIT_RESULT, shadowOf(activity).getResultCode());
        // Parsed back into a Map so the comparison is by content, not by JSON text.
        assertEquals(config, new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("channel_info"), Map.class));
    }

    @Test
    public void aFailedConfigRequestAsksToRetry() {
        // Stopping the servers before the activity is built makes its config request fail.
        standIns.stop();
        Robolectric.buildActivity(ZalbetroPermissionActivity.class).setup();
        StandIns.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("初始化失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}

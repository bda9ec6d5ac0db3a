package com.belnotra.sysdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.Screens.await;
import static standin.Screens.click;
import static standin.Screens.shown;
import static standin.Screens.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.view.KeyEvent;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.Screens;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class InitManagerTest {

    private final List<String> events = new ArrayList<>();
    private StandIns s;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered once in setUp, so an exit in any test shows up as "exit" in events.
        BelnoTraGame.registerExitGameCallback(() -> events.add("exit"));
    }

    @Test
    public void initAsksPrivacyConsentOnceAndRefusalExits() {
        Screens.init(activity, events);
        DialogFragment refused = await(activity, "UserPrivateAgreementDialog");
        // The back key must not dismiss the consent dialog. Idling runs any pending main-thread
        // work before the check.
        refused.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refused.isAdded()); // back does not skip it
        // Refusing leads only to the exit callback; no init event is reported.
        click(refused, "mw_tv_cancel");
        StandIns.await(() -> events.contains("exit"));
        assertEquals("[exit]", events.toString());

        Screens.init(activity, events);
        DialogFragment consent = await(activity, "UserPrivateAgreementDialog");
        // The player reads both documents through the links in the text.
        TextView content = view(consent, "mw_tv_content");
        Spanned text = (Spanned) content.getText();
        // Two links are expected, in text order: the user agreement, then the privacy policy. Each
        // is wrapped in 《》 and opens its own document dialog.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] names = {"用户协议", "隐私政策"};
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            ClickableSpan link = links[i];
            String name = names[i];
            assertEquals("《" + name + "》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            link.onClick(content);
            DialogFragment doc = await(activity, "UserAgreementDialog");
            assertEquals(name, Screens.<TextView>view(doc, "mw_tv_title").getText().toString());
            // The body can arrive after the title, so this waits until it starts with the document
            // name.
            StandIns.await(() -> Screens.<TextView>view(doc, "mw_tv_content").getText().toString().startsWith(name));
            click(doc, "mw_iv_back");
            StandIns.await(() -> shown(activity, "UserAgreementDialog") == null);
        }
        click(consent, "mw_tv_confirm");
        StandIns.await(() -> events.contains("init"));
        assertNull(shown(activity, "UserPrivateAgreementDialog"));

        // Consent is kept: the next start goes straight on.
        Screens.init(activity, events);
        // The third start shows no consent dialog. doInit was called on all three starts, the
        // refused one included.
        StandIns.await(() -> events.size() == 3);
        assertEquals("[exit, init, init]", events.toString());
        assertEquals(3, s.belnotra.calls("doInit").size());
    }

    @Test
    public void serviceClosedStopsTheGame() {
        // closing_time 1 makes init show the close-service dialog instead of the consent dialog.
        // box_url sets the download page opened without the companion app.
        s.belnotra.init().put("closing_time", 1);
        s.belnotra.init().put("box_url", s.server.url() + "/box");
        Screens.init(activity, events);
        DialogFragment closed = await(activity, "CloseServiceDialog");
        assertNull(shown(activity, "UserPrivateAgreementDialog"));
        // "前往魔玩助手" without the companion app: its download page.
        click(closed, "mw_tv_dismiss");
        click(await(activity, "CommonDialog"), "mw_tv_confirm");
        List<Intent> started = started();
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertEquals(s.server.url() + "/box", started.get(0).getDataString());
        // Choosing exit reports "exit" and finishes the activity.
        click(closed, "mw_tv_right_title");
        StandIns.await(() -> events.contains("exit"));
        assertEquals("[exit]", events.toString());
        assertTrue(activity.isFinishing());

        // With the companion app: the app, once, started with the flag.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.shanling.mwzs";
        info.activityInfo.name = "com.shanling.mwzs.MainActivity";
        PackageInfo app = new PackageInfo();
        app.packageName = "com.shanling.mwzs";
        shadowOf(activity.getPackageManager()).installPackage(app);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.shanling.mwzs"), info);
        // A fresh activity, so the intents read later come only from this start.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Screens.init(activity, events);
        click(await(activity, "CloseServiceDialog"), "mw_tv_dismiss");
        started = started();
        // Exactly one start: the companion app itself, with no download page.
        assertEquals(1, started.size());
        assertEquals("com.shanling.mwzs", started.get(0).getPackage());
        assertTrue(started.get(0).getBooleanExtra("is_from_bt_close_service", false));
    }

    @Test
    public void speedUpWithoutItsLibraryStillInits() {
        s.belnotra.init().put("is_fast_forward", 1); // the game ships no speed_up.so
        Screens.startGame(events);
        // Init is still reported once, and nothing else happens.
        assertEquals("[init]", events.toString());
    }

    /** The activities the SDK started since the last look, other than permission requests. */
    private List<Intent> started() {
        List<Intent> started = new ArrayList<>();
        // Reading drains the queue, so each call sees only intents started since the previous one.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
                started.add(i);
            }
        }
        return started;
    }

    @Test
    public void networkFailureOffersRetry() throws Exception {
        // With the server down, init reports the network message and offers a retry dialog.
        s.stop();
        Screens.init(activity, events);
        DialogFragment retry = await(activity, "CommonDialog");
        assertEquals("[initFailed 当前的网络不给力，请检查网络连接！]", events.toString());

        s = StandIns.start();
        // The server is back before the retry, so confirming leads through consent to init, and
        // the retry dialog is gone.
        click(retry, "mw_tv_confirm");
        click(await(activity, "UserPrivateAgreementDialog"), "mw_tv_confirm");
        StandIns.await(() -> events.contains("init"));
        assertNull(shown(activity, "CommonDialog"));
    }
}

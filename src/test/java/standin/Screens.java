package standin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.sysdk.callback.LoginCallback;
import com.belnotra.sysdk.entity.UserInfo;
import com.belnotra.sysdk.http.callback.InitCallback;
import com.belnotra.sysdk.main.BelnoTraConfig;
import com.belnotra.sysdk.main.BelnoTraGame;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** What a player sees and does on the SDK's screens: finds the dialog on top by its class, types and clicks. */
public final class Screens {

    private Screens() {
    }

    /** The dialog of that class name that the activity shows now, or null. */
    public static DialogFragment shown(Activity activity, String dialogClass) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // Only fragments still added count, and the first match in manager order wins.
            if (f.getClass().getSimpleName().equals(dialogClass) && f.isAdded() && f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** Waits for the dialog to be shown and returns it. */
    public static DialogFragment await(Activity activity, String dialogClass) {
        // The lookup is repeated after the wait, so it returns whatever is shown at that moment.
        StandIns.await(() -> shown(activity, dialogClass) != null);
        return shown(activity, dialogClass);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(DialogFragment dialog, String id) {
        // Ids are looked up by name in the activity's package at run time. A missing view fails
        // the test with the id name.
        View view = dialog.getDialog().findViewById(dialog.getResources().getIdentifier(id, "id", dialog.getActivity().getPackageName()));
        assertNotNull(id, view);
        return (T) view;
    }

    public static <T extends View> T view(Activity activity, String id) {
        // Unlike the dialog version, this returns null when the view is missing.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    public static String text(DialogFragment dialog, String id) {
        return Screens.<TextView>view(dialog, id).getText().toString();
    }

    public static void awaitToast(String text) {
        // String.valueOf turns "no toast" into "null", so equals never meets a null.
        StandIns.await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The floating ball on the screen, or null. */
    public static View floatBall(Activity activity) {
        // The ball is found by its "iv_logo" child across all windows. Only attached views count,
        // so a removed ball gives null.
        int logo = activity.getResources().getIdentifier("iv_logo", "id", activity.getPackageName());
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View v : windows.getViews()) {
            if (v.findViewById(logo) != null && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    public static void type(DialogFragment dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    public static void click(DialogFragment dialog, String id) {
        view(dialog, id).performClick();
    }

    public static void clickItem(DialogFragment dialog, String listId, int position) {
        ListView list = view(dialog, listId);
        // The row view is built fresh for that position, and the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * What Android does for an activity started for result: runs it, then hands its result back to the starter.
     * Returns the activity that ran.
     */
    public static Activity runStartedForResult(Activity starter) {
        ShadowActivity.IntentForResult started = shadowOf(starter).getNextStartedActivityForResult();
        assertNotNull("no activity started for result", started);
        // The intent must name its class; an intent without a component cannot be run here.
        Activity activity = Robolectric.buildActivity(activityClass(started.intent), started.intent).setup().get();
        // The activity must finish on its own before its result code and intent are handed back to
        // the starter.
        StandIns.await(activity::isFinishing);
        shadowOf(starter).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A moment passes, as between two taps of a player: a view ignores a second tap within 600 ms of the first. */
    public static void pause() {
        long start = System.currentTimeMillis();
        // 650 ms is 50 ms past the 600 ms window, so the next tap is not ignored.
        StandIns.await(() -> System.currentTimeMillis() - start > 650);
    }

    /** BelnoTraGame.init as a game calls it (appId "1", landscape), writing "init" and "initFailed <msg>" to events. */
    public static void init(Activity activity, List<String> events) {
        BelnoTraGame.init(activity, new BelnoTraConfig.Builder().setAppId("1").setClientKey("key").setScreenType(1).build(),
                new InitCallback() {
                    @Override
                    public void onSuccess() {
                        events.add("init");
                    }

                    @Override
                    public void onFailed(String msg) {
                        events.add("initFailed " + msg);
                    }
                });
    }

    /** A game's activity with the SDK initialised (appId "1", landscape) and the privacy terms agreed to. */
    public static Activity startGame(List<String> events) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(activity, events);
        // The privacy dialog shows only while the terms are not yet agreed, so either init
        // completes or the dialog appears.
        StandIns.await(() -> events.contains("init") || shown(activity, "UserPrivateAgreementDialog") != null);
        if (!events.contains("init")) {
            click(shown(activity, "UserPrivateAgreementDialog"), "mw_tv_confirm");
            StandIns.await(() -> events.contains("init"));
        }
        return activity;
    }

    /** The game's login callback, writing "login <uid>" and "loginCancel" to events. */
    public static LoginCallback loginCallback(List<String> events) {
        return new LoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                events.add("login " + userInfo.getUid());
            }

            @Override
            public void onLoginCancel() {
                events.add("loginCancel");
            }
        };
    }

    /** Types username and password on the login screen, ticks the agreement and taps login. */
    public static void submitLogin(DialogFragment login, String username, String password) {
        type(login, "mw_et_username", username);
        type(login, "mw_et_pwd", password);
        // A click toggles the box, so a ticked box is left alone rather than unticked.
        if (!Screens.<android.widget.CheckBox>view(login, "mw_checkbox").isChecked()) {
            click(login, "mw_checkbox");
        }
        click(login, "mw_tv_login");
    }

    /** Logs in with username and password on the login screen, then enters the game as the first sub-account. */
    public static void login(Activity activity, List<String> events, String username, String password) {
        BelnoTraGame.login(activity, loginCallback(events));
        submitLogin(await(activity, "LoginDialog"), username, password);
        clickItem(await(activity, "SmallUsernameDialog"), "mw_listView", 0);
        // "loginCancel" does not match "login " because of the space, so only a successful login
        // ends the wait.
        StandIns.await(() -> events.stream().anyMatch(e -> e.startsWith("login ")));
    }
}

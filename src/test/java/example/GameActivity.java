/*
 * A minimal game that integrates JFSDK. onCreate registers an SDKEventListener that records each
 * callback in events and prints it. The listener starts login as soon as init succeeds, and the
 * activity finishes on onExit. Each lifecycle, new-intent, activity-result, back and permission
 * callback is passed to the matching JFSDK method after super. Tests read events to learn what the
 * SDK reported and in what order.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.interf.SDKEventListener;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginErrorMsg;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.services.bean.PayFaildInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.PaySuccessInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The example game: the game's part only. It starts the SDK, logs in once it is ready, and hands on its lifecycle. */
public class GameActivity extends Activity {

    /** Each callback the SDK fires, in order, as "name detail". */
    public final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * events is a CopyOnWriteArrayList, so a test iterating it inside a wait loop sees a snapshot
     * even if a callback adds an entry meanwhile.
     */
    private void report(String event) {
        events.add(event);
        System.out.println("callback: " + event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered through init before onCreate is forwarded to JFSDK.
        JFSDK.getInstance().init(this, new SDKEventListener() {
            @Override
            public void onInitSuccess(String msg, boolean success) {
                report("onInitSuccess " + msg);
                // Login starts only from here, once init has succeeded; when init fails, the game
                // records onInitFaild and does not log in.
                JFSDK.getInstance().doLogin(GameActivity.this);
            }

            @Override
            public void onInitFaild(String msg) {
                report("onInitFaild " + msg);
            }

            @Override
            public void onLoginSuccess(LogincallBack login) {
                // Recorded as "onLoginSuccess <userId> adult" or "... minor"; JFSDKTest matches
                // "onLoginSuccess jf1001 adult".
                report("onLoginSuccess " + login.userId + (login.isAdult ? " adult" : " minor"));
            }

            @Override
            public void onLoginFailed(LoginErrorMsg error) {
                report("onLoginFailed " + error.msg);
            }

            @Override
            public void onPaySuccessCallback(PaySuccessInfo info) {
                // The cp order id is recorded so a test can tell which order succeeded.
                report("onPaySuccessCallback " + info.cpOrderId);
            }

            @Override
            public void onPayFaildCallback(PayFaildInfo info) {
                report("onPayFaildCallback " + info.msg);
            }

            @Override
            public void onExit(String msg) {
                report("onExit " + msg);
                // Finishing here makes isFinishing true after the exit dialog, as JFSDKTest
                // asserts.
                finish();
            }

            @Override
            public void onCancleExit(String msg) {
                report("onCancleExit " + msg);
            }

            @Override
            public void onLogoutLogin() {
                // Recorded with no detail, so a logout and an account switch look the same here;
                // JFSDKTest tells them apart only by counting.
                report("onLogoutLogin");
            }
        });
        JFSDK.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JFSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JFSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JFSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JFSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JFSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarding destroy lets JFSDK remove the float view, which
        // theGamesDestroyReachesTheChannel checks.
        JFSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JFSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the result of the activity the SDK started for result, handed back by
        // Screens.runStartedForResult, reaches JFSDK.
        JFSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Forwarded after super.onBackPressed, so the SDK is told only after the activity has
        // handled the back press.
        JFSDK.getInstance().onBackPressed(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JFSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

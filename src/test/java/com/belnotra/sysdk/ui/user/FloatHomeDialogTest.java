/*
 * Walks the member centre opened from the float ball after login, using fresh StandIns for each
 * test and clearing the SDK's static login before and after. login adds player1 and logs in on a
 * started game screen. open taps the ball, waits for FloatHomeDialog and clicks an entry to reach
 * the named dialog. shows waits until a dialog's flattened text contains a string, then dismisses
 * it and waits until it is removed, so each open starts with no dialog shown. Tests check each
 * screen's data, plat-coin recharge, gift codes, password change, account cancellation, notices
 * and what the companion app receives.
 */
package com.belnotra.sysdk.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BelnotraStandIn;
import standin.PayPage;
import standin.Screens;
import standin.StandIns;

/** The float ball after login and the member centre it opens, screen by screen. */
@RunWith(RobolectricTestRunner.class)
public class FloatHomeDialogTest {
    private final List<String> events = new ArrayList<>();
    private StandIns s;
    private Activity activity;
    /**
     * Time of the last tap in milliseconds; it starts at 0, so the first tap does not wait.
     */
    private long lastTap;

    @Before
    public void setUp() throws Exception {
        // Logging out before start keeps a login left by an earlier test from carrying into this
        // one.
        BelnoTraGame.logout();
        s = StandIns.start();
    }

    @After
    public void tearDown() {
        BelnoTraGame.logout();
        BelnoTraGame.onDestroyed(activity);
    }

    /** A player's tap, a moment after the last: the ball ignores a tap within 400 ms of the last. */
    private void tap(View button) {
        // 450 ms leaves a 50 ms margin over the 400 ms rule: with a last tap at 1000, the next one
        // waits until the clock passes 1450.
        StandIns.await(() -> System.currentTimeMillis() - lastTap > 450);
        button.performClick();
        lastTap = System.currentTimeMillis();
    }

    private BelnotraStandIn.Account login(String mobile) {
        // The mobile may be null, which gives an account with no bound phone, as the gift test
        // needs.
        BelnotraStandIn.Account a = s.belnotra.addAccount("player1", "secret123", mobile);
        a.realNameStatus = 0;
        a.age = 30;
        activity = Screens.startGame(events);
        Screens.login(activity, events, "player1", "secret123");
        return a;
    }

    /** Float ball, then the member-centre entry: the screen it opens. */
    private DialogFragment open(String entry, String dialogClass) {
        tap(Screens.floatBall(activity));
        DialogFragment home = Screens.await(activity, "FloatHomeDialog");
        Screens.click(home, entry);
        return Screens.await(activity, dialogClass);
    }

    /**
     * Flattens a view tree to text: a TextView's own text, the HTML a WebView loaded, then the
     * rows of an AdapterView (built through getView) or the children of any other group. Each
     * piece ends in '|', so a check such as "player1|" matches a whole text and not just the start
     * of a longer one.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
            sb.append(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data).append('|');
        }
        if (v instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                sb.append(texts(adapter.getView(i, null, (ViewGroup) v)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private void shows(DialogFragment screen, String text) {
        // Searches the dialog window's decor view, so everything drawn in the dialog is included.
        View root = screen.getDialog().getWindow().getDecorView();
        StandIns.await(() -> texts(root).contains(text));
        // dismissAllowingStateLoss does not throw if the activity's state has already been saved.
        screen.dismissAllowingStateLoss();
        StandIns.await(() -> !screen.isAdded());
    }

    @Test
    public void ballOpensEveryScreenOfTheMemberCentreWithTheAccountsData() throws Exception {
        BelnotraStandIn.Account a = login("13800000001");
        s.belnotra.addVoucher("player1", 5, 30f);
        a.platCoin = 12;

        tap(Screens.floatBall(activity));
        DialogFragment home = Screens.await(activity, "FloatHomeDialog");
        TextView coins = Screens.view(home, "mw_tv_platform_money");
        // The balance shows 12 once the account's plat coins load.
        StandIns.await(() -> coins.getText().toString().equals("12"));
        shows(home, "player1|");

        // The mobile is shown masked: 13800000001 keeps its first three and last four digits as
        // 138****0001.
        shows(open("mw_tv_to_account", "AccountDialog"), "138****0001");
        shows(open("mw_fl_gift", "GiftListDialog"), "新手礼包");
        shows(open("mw_fl_coupon", "FloatVoucherDialog"), "满30.0元可用");
        shows(open("mw_fl_activity", "ActivityDialog"), "春节登录送好礼");
        shows(open("mw_tv_kaifu", "KaiFuDialog"), "S1服");
        shows(open("mw_tv_to_task", "TaskListDialog"), "在线30分钟");
        shows(open("mw_tv_to_fanli", "FanLiDialog"), "单日充值满100元返利10%");
        shows(open("mw_tv_to_question", "QuestionDialog"), "账号问题");
        shows(open("mw_tv_kf", "KfDialog"), "客服QQ：800000000");
        shows(open("mw_tv_to_bind_mobile", "VerifyCodeDialog"), "138****0001");

        // a plat-coin recharge, once paid, shows in the balance and the pay history
        tap(Screens.floatBall(activity));
        home = Screens.await(activity, "FloatHomeDialog");
        TextView balance = Screens.view(home, "mw_tv_platform_money");
        Screens.click(home, "mw_tv_to_recharge_coin");
        DialogFragment recharge = Screens.await(activity, "PlatCoinRechargeDialog");
        // Waits until the recharge options have loaded before choosing a way and an amount.
        StandIns.await(() -> texts(recharge.getDialog().getWindow().getDecorView()).contains("648"));
        Screens.click(recharge, "mw_ll_ali");
        Screens.click(recharge, "mw_as_1");
        Screens.click(recharge, "mw_tv_pay");
        StandIns.await(() -> !s.belnotra.orders().isEmpty());
        // The first recorded order is marked paid so the page that follows reports success.
        s.belnotra.markPaid(s.belnotra.orders().get(0).get("orderID"));
        WebView web = Screens.view(recharge, "mw_webView");
        StandIns.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
        PayPage.press(web, PayPage.open(web), "完成"); // the page closes the screen through the platform interface
        // The balance rises from 12 to 42, a recharge of 30, which the pay list then shows as
        // "-30".
        StandIns.await(() -> balance.getText().toString().equals("42"));
        home.dismissAllowingStateLoss();
        shows(open("mw_tv_to_pay_list", "PayListDialog"), "-30");

        tap(Screens.floatBall(activity));
        Screens.click(Screens.await(activity, "FloatHomeDialog"), "mw_tv_hide_float");
        // Hiding the float removes the ball, so floatBall returns null.
        StandIns.await(() -> Screens.floatBall(activity) == null);
    }

    private View item(DialogFragment screen, int position) {
        ListView list = Screens.view(screen, "mw_listView");
        // Waits until the adapter holds at least position + 1 rows, then builds that row on its
        // own.
        StandIns.await(() -> list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(View parent, String id) {
        // Looks up the id by resource name in the view's own package, then clicks the view found
        // inside parent.
        parent.findViewById(parent.getResources().getIdentifier(id, "id", parent.getContext().getPackageName())).performClick();
    }

    @Test
    public void giftTabWithoutGiftsKeepsNoneOfTheOtherTab() {
        login("13800000001");
        s.belnotra.gifts.remove("203"); // nothing in the exclusive tab
        DialogFragment gifts = open("mw_fl_gift", "GiftListDialog");
        // Waiting for a second row makes sure the first tab has loaded before switching tabs.
        item(gifts, 1);
        LinearLayout tabs = Screens.view(gifts, "ll_tab");
        click(tabs.getChildAt(1), "mw_tv_name");
        StandIns.await(() -> Screens.view(gifts, "mw_tv_state").getVisibility() == View.VISIBLE); // "暂无礼包"
        // The empty tab must not still show the first tab's rows.
        assertFalse(texts(Screens.view(gifts, "mw_listView")).contains("新手礼包"));
    }

    @Test
    public void companionAppIsHandedTheAccountButNotThePassword() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.shanling.mwzs";
        // The companion package is installed so the screens start it instead of another route.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(companion);
        login("13800000001");

        DialogFragment tasks = open("mw_tv_to_task", "TaskListDialog");
        click(item(tasks, 1), "mw_tv_task"); // a task not done yet
        handedOver();
        Screens.click(tasks, "mw_to_app");
        handedOver();
        tasks.dismissAllowingStateLoss();

        DialogFragment vouchers = open("mw_fl_coupon", "FloatVoucherDialog");
        StandIns.await(() -> Screens.<ListView>view(vouchers, "mw_listView").getHeaderViewsCount() > 0);
        click(item(vouchers, 0), "mw_ll_to_gcc_week"); // the week card, bought in the companion app
        handedOver();
    }

    /** The companion app is started with the player's account name, and no password. */
    private void handedOver() {
        // Skips started intents that have no component, leaving the first explicit start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        while (started != null && started.getComponent() == null) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("com.shanling.mwzs", started.getComponent().getPackageName());
        assertEquals("player1", started.getStringExtra("sdk_user_name"));
        // The account name is handed over under "sdk_user_name", and no "sdk_pwd" extra is
        // present.
        assertFalse(started.hasExtra("sdk_pwd"));
    }

    @Test
    public void ballDraggedSidewaysIsNotATap() {
        login("13800000001");
        View ball = Screens.floatBall(activity);
        View.OnTouchListener touch = shadowOf(ball).getOnTouchListener();
        // Down at (100, 300), move to (250, 302), up 100 ms later: a 150 px sideways drag with a 2
        // px vertical change.
        long t = SystemClock.uptimeMillis();
        touch.onTouch(ball, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        touch.onTouch(ball, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 302, 0));
        assertTrue("the drag is taken, not passed on as a click",
                touch.onTouch(ball, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 250, 302, 0)));
    }

    @Test
    public void giftNeedsABoundMobileThenItsCodeIsFetchedAndCopied() {
        BelnotraStandIn.Account a = login(null);
        click(item(open("mw_fl_gift", "GiftListDialog"), 0), "mw_tv_get");
        // Without a bound mobile, getting a gift opens BindMobileDialog and sends no getGift
        // request.
        Screens.await(activity, "BindMobileDialog").dismissAllowingStateLoss();
        assertTrue(s.belnotra.calls("getGift").isEmpty());

        DialogFragment bind = open("mw_tv_to_bind_mobile", "BindMobileDialog");
        Screens.type(bind, "mw_et_mobile", "13900000002");
        Screens.click(bind, "mw_tv_get_code");
        StandIns.await(() -> s.belnotra.smsCode("13900000002", 2) != null);
        Screens.type(bind, "mw_et_code", s.belnotra.smsCode("13900000002", 2));
        Screens.click(bind, "mw_btn_bind");
        // Waits for both the account's new mobile and the bind dialog closing.
        StandIns.await(() -> "13900000002".equals(a.mobile) && !bind.isAdded());
        Screens.await(activity, "FloatHomeDialog").dismissAllowingStateLoss();

        DialogFragment gifts = open("mw_fl_gift", "GiftListDialog");
        click(item(gifts, 0), "mw_tv_get");
        StandIns.await(() -> a.giftCodes.containsKey("201"));
        String code = a.giftCodes.get("201");
        // The row shows the fetched code after its label, and the same code is the first item of
        // the clipboard's primary clip.
        StandIns.await(() -> texts(item(gifts, 0)).contains("礼包码：" + code));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        login("13800000001");
        Screens.click(open("mw_tv_to_account", "AccountDialog"), "ll_tv_modify_pwd");
        DialogFragment modify = Screens.await(activity, "ModifyPwdDialog");
        Screens.type(modify, "mw_et_old_pwd", "secret123");
        Screens.type(modify, "mw_et_pwd", "newpass456");
        Screens.type(modify, "mw_et_confirm_pwd", "newpass456");
        Screens.click(modify, "mw_tv_ok");
        Screens.await(activity, "AccountDialog").dismissAllowingStateLoss();

        BelnoTraGame.logout();
        // Clearing the log lets the second login record into an empty list.
        events.clear();
        Screens.login(activity, events, "player1", "newpass456");
        assertTrue(BelnoTraGame.isLogin());
    }

    private DialogFragment openCancelAccount() {
        Screens.click(open("mw_tv_to_account", "AccountDialog"), "mw_ll_cancel_account");
        Screens.click(Screens.await(activity, "FloatAccountSafeDialog"), "ll_to_cancel_account");
        return Screens.await(activity, "CancelAccountDialog");
    }

    @Test
    public void cancelAccountIsAppliedForAndRevoked() {
        BelnotraStandIn.Account a = login("13800000001");
        DialogFragment cancel = openCancelAccount();
        TextView button = Screens.view(cancel, "mw_tv_ok");
        // Waits for the initial apply label before the first press.
        StandIns.await(() -> button.getText().toString().equals("申请注销"));
        // the terms must be ticked first
        button.performClick();
        // Without the terms ticked, pressing shows no confirm dialog.
        assertNull(Screens.shown(activity, "CommonDialog2"));
        Screens.click(cancel, "mw_cb");
        button.performClick();
        Screens.click(Screens.await(activity, "CommonDialog2"), "mw_tv_confirm");
        // After confirming, the account's cancelStatus is 1 and the same button switches to
        // revoking.
        StandIns.await(() -> a.cancelStatus == 1 && button.getText().toString().equals("撤销注销"));

        button.performClick();
        Screens.click(Screens.await(activity, "CommonDialog2"), "mw_tv_confirm");
        // Revoking confirms the same way and sets cancelStatus back to 0.
        StandIns.await(() -> a.cancelStatus == 0 && button.getText().toString().equals("申请注销"));
    }

    @Test
    public void cancelCountdownStopsWithItsScreen() {
        BelnotraStandIn.Account a = login("13800000001");
        a.cancelStatus = 1;
        // The account applied for cancellation just now, so the screen opens showing a countdown.
        a.cancelAppliedAt = System.currentTimeMillis();
        DialogFragment cancel = openCancelAccount();
        TextView countdown = Screens.view(cancel, "mw_tv_countdown");
        StandIns.await(() -> countdown.getText().toString().contains("分"));
        cancel.dismissAllowingStateLoss();
        StandIns.await(() -> !cancel.isAdded());
        String left = countdown.getText().toString();
        // Runs the main looper two minutes ahead; the text must not change, showing the timer
        // stopped when the screen was dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(left, countdown.getText().toString());
    }

    @Test
    public void noticeAfterLoginShowsOnceAndLeadsToCustomerService() {
        Map<String, Object> notice = new HashMap<>();
        notice.put("id", "100");
        notice.put("title", "停服维护公告");
        notice.put("content", "<p>今晚维护</p>");
        // The notice is listed under the "notice_info3" key so it shows after login.
        s.belnotra.notices.put("notice_info3", Collections.singletonList(notice));
        BelnotraStandIn.Account a = login("13800000001");
        DialogFragment shown = Screens.await(activity, "NoticeDialog");
        // Waits for the title text and for a read record "1:100", which ends with this notice's
        // id.
        StandIns.await(() -> texts(shown.getDialog().getWindow().getDecorView()).contains("停服维护公告|")
                && a.read.contains("1:100"));
        Screens.click(shown, "mw_tv_ok");
        // The confirm button leads to KfDialog, which shows the app_uid of the account's first
        // small username.
        shows(Screens.await(activity, "KfDialog"), "小号ID：" + a.smallUsernames.get(0).get("app_uid"));
        shown.dismissAllowingStateLoss();

        BelnoTraGame.logout();
        events.clear();
        Screens.login(activity, events, "player1", "secret123");
        // A second login does not show the same notice again.
        assertNull(Screens.shown(activity, "NoticeDialog"));
    }
}

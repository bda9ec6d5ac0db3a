/*
 * Drives the SDK's pay flow under Robolectric the way a game does, and checks what reaches
 * PayCallback and the recorded order. payer() starts StandIns and sets pay_mode and an adult,
 * verified account. pay() then starts the game screen, logs in, calls BelnoTraGame.pay and builds
 * the pay activity from the intent that was started, so payer must run before pay. Each test works
 * the H5 pay centre (pay_mode 1) or the native pay dialog (pay_mode 0) through the page in its
 * WebView. It then compares the callback log from index 2 on, which leaves out what was logged
 * before pay. The @After logout clears the SDK's static login between tests.
 */
package com.belnotra.sysdk.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.entity.PayParams;
import com.belnotra.sysdk.main.BelnoTraGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static standin.PayPage.find;
import static standin.PayPage.open;
import static standin.PayPage.press;
import static standin.Screens.view;

import standin.BelnotraStandIn;
import standin.PayPage;
import standin.Screens;
import standin.StandIns;

/** Pay as a game starts it: the H5 pay centre and the native pay screen, each unpaid and paid, ending in PayCallback. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Ordered log of outcomes, shared with Screens.startGame and Screens.login. Tests compare its
     * tail with one list equality.
     */
    final List<String> events = new ArrayList<>();
    StandIns s;
    Activity game;

    /**
     * Turns each outcome into a string so tests can assert it directly. A failure keeps its
     * message after a space, for example "payFail cancel pay".
     */
    final PayCallback payCallback = new PayCallback() {
        @Override
        public void onPaySuccess() {
            events.add("paySuccess");
        }

        @Override
        public void onPayFail(String msg) {
            events.add("payFail " + msg);
        }
    };

    /** The stand-ins with pay mode 1 (H5) or 0 (native) and a verified adult account. */
    BelnotraStandIn.Account payer(int payMode) throws Exception {
        s = StandIns.start();
        // pay_mode picks the screen that pay opens: 1 leads to PayCenterActivity and 0 to
        // PayDialogActivity, as each test's class argument to pay asserts.
        s.belnotra.init().put("pay_mode", payMode);
        BelnotraStandIn.Account a = s.belnotra.addAccount("payer", "secret123", "13800000002");
        a.realNameStatus = 0;
        a.age = 30;
        return a;
    }

    /** The game logs the payer in and calls BelnoTraGame.pay for a 30 yuan product; returns the pay screen it opens. */
    <T extends Activity> ActivityController<T> pay(Class<T> screen) throws Exception {
        return pay(screen, "30");
    }

    <T extends Activity> ActivityController<T> pay(Class<T> screen, String price) throws Exception {
        // Kept in a field so the @After method can hand the same activity to onDestroyed.
        game = Screens.startGame(events);
        Screens.login(game, events, "payer", "secret123");
        PayParams params = new PayParams();
        params.setOrigPrice(new BigDecimal(price));
        params.setProductID("p30");
        params.setProductNAME("60钻石");
        params.setRoleNAME("勇者");
        params.setExtension("cp-order-1");
        // Empties the queue of started intents so the next one read after pay is the pay screen.
        // Without this, getNextStartedActivity could return the earlier request and the class-name
        // assertion would fail.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // the permission request made at init is not part of pay
        }
        BelnoTraGame.pay(game, params, payCallback);
        // pay may start its screen later, so this peeks without consuming until an intent appears;
        // the next line then takes it off the queue.
        StandIns.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Returns a controller that has not been created yet, so callers choose when setup runs;
        // the init-failure test stops StandIns between pay and setup.
        return Robolectric.buildActivity(screen, intent);
    }

    @After
    public void logout() {
        BelnoTraGame.logout();
        BelnoTraGame.onDestroyed(game);
    }

    @Test
    public void h5PayCentreLeftUnpaidReportsCancel() throws Exception {
        payer(1);
        PayCenterActivity payCentre = pay(PayCenterActivity.class).setup().get();
        WebView web = view(payCentre, "mw_webView");
        String page = open(web);
        // The order number is read from the loaded page by regex, taking the word characters after
        // the label, and is used to look up the order map.
        Map<String, String> order = s.belnotra.order(find(page, "订单号：(\\w+)"));
        // compareTo is used instead of equals so the check ignores scale: "30" and "30.00" both
        // compare as 0.
        assertEquals(0, new BigDecimal(order.get("amount")).compareTo(new BigDecimal(30)));
        assertEquals("p30", order.get("productID"));
        // The PayParams extension must arrive in the order under the key "extend".
        assertEquals("cp-order-1", order.get("extend"));

        payCentre.onBackPressed(); // the player leaves without paying
        // Leaving by back is reported once, as "cancel pay", and nothing else follows login.
        assertEquals(Collections.singletonList("payFail cancel pay"), events.subList(2, events.size()));
        assertTrue(payCentre.isFinishing());
        // The order stays unpaid ("0") after the player leaves.
        assertEquals("0", order.get("paid"));
    }

    @Test
    public void h5PayCentreKeepsOtherSitesAndThePasswordOffItsBridge() throws Exception {
        payer(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PayCenterActivity payCentre = pay(PayCenterActivity.class).setup().get();
        WebView web = view(payCentre, "mw_webView");
        open(web);
        // The pay page URL is kept so later checks can show the WebView never navigated away from
        // it.
        String payPage = shadowOf(web).getLastLoadedUrl();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // an image of the page that fails to load leaves the page on screen
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // The client's callbacks are called directly, in the order Android would use: an error for
        // a sub-resource, then the page finishing. Afterwards the WebView must still be inside
        // mw_fl_content.
        shadowOf(web).getWebViewClient().onReceivedError(web, PayPage.request("http://img.example/logo.png", false), error);
        shadowOf(web).getWebViewClient().onPageFinished(web, payPage);
        assertSame(view(payCentre, "mw_fl_content"), web.getParent());

        // a link to another site opens outside the WebView that holds the bridge
        PayPage.follow(web, "https://other.example/pay");
        // The WebView's last URL is unchanged, and the other site reaches the system as a started
        // intent instead.
        assertEquals(payPage, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://other.example/pay", shadowOf(payCentre).getNextStartedActivity().getDataString());

        // Fetches the object registered under the name "Android" as SdkRepositoryInterface. Its
        // account string is also the assertion message, so a failure shows what was exposed.
        String account = ((SdkRepositoryInterface) shadowOf(web).getJavascriptInterface("Android")).getAccount();
        assertTrue(account, account.contains("payer"));
        assertFalse(account, account.contains("secret123"));
    }

    @Test
    public void h5PayCentrePaidReportsSuccess() throws Exception {
        payer(1);
        PayCenterActivity payCentre = pay(PayCenterActivity.class).setup().get();
        WebView web = view(payCentre, "mw_webView");
        String page = open(web);
        // The order is marked paid before the button is pressed, so the page's paid check finds it
        // paid.
        s.belnotra.markPaid(find(page, "订单号：(\\w+)"));

        press(web, page, "我已支付");
        finishPaid(payCentre, web);
    }

    @Test
    public void h5PayCentreWechatPaidFoundByQuery() throws Exception {
        payer(1);
        installWechat();
        ActivityController<PayCenterActivity> controller = pay(PayCenterActivity.class).setup();
        PayCenterActivity payCentre = controller.get();
        WebView web = view(payCentre, "mw_webView");
        String page = open(web);
        String orderId = find(page, "订单号：(\\w+)");
        press(web, page, "微信支付");
        // Opening the page again reads what was loaded after choosing the WeChat way.
        press(web, open(web), "打开微信"); // the page hands the order on to WeChat
        // The started intent carries a weixin URL whose prepayid equals the order number.
        assertEquals("weixin://wap/pay?prepayid=" + orderId, shadowOf(payCentre).getNextStartedActivity().getDataString());

        // the player comes back without paying: the query finds the order unpaid
        controller.pause().stop().restart().resume();
        // Coming back from the stop-restart cycle makes the screen send exactly one wxPayQuery,
        // carrying this order's id.
        StandIns.await(() -> s.belnotra.calls("wxPayQuery").size() == 1);
        assertEquals(orderId, s.belnotra.calls("wxPayQuery").get(0).get("orderID"));
        Screens.pause();
        // An unpaid answer must not load the result URL ending in order=<id>.
        assertFalse(shadowOf(web).getLastLoadedUrl().endsWith("order=" + orderId));
        // No callback fires while the order is still unpaid.
        assertEquals(Collections.emptyList(), events.subList(2, events.size()));

        s.belnotra.markPaid(orderId);
        // A second return cycle, now with the order paid, leads to the result URL being loaded and
        // then to the success flow.
        controller.pause().stop().restart().resume();
        StandIns.await(() -> shadowOf(web).getLastLoadedUrl().endsWith("order=" + orderId));
        finishPaid(payCentre, web);
    }

    @Test
    public void nativePayWithVoucherAndPlatCoinUnpaid() throws Exception {
        // 20 coins against a 30 yuan price; the voucher gives 10 off, with 20f being the amount
        // the voucher is shown as needing to be usable.
        payer(0).platCoin = 20;
        String voucher = (String) s.belnotra.addVoucher("payer", 10, 20f).get("id");
        PayDialogActivity screen = pay(PayDialogActivity.class).setup().get();
        StandIns.await(() -> view(screen, "mw_ll_pay_content").getVisibility() == View.VISIBLE);
        assertEquals("(余额20元)", text(screen, "mw_tv_plat_coin_num"));
        assertEquals("1张可用", text(screen, "mw_tv_voucher_num"));

        click(screen, "mw_ll_plat_coin"); // 20 coins do not pay 30 yuan: recharge is offered
        DialogFragment recharge = Screens.await(screen, "PlatCoinRechargeDialog");
        Screens.click(recharge, "mw_iv_back");
        // Closing the recharge dialog makes the screen refresh the plat-coin balance.
        StandIns.await(() -> !s.belnotra.calls("refreshPlatCoin").isEmpty());

        useVoucher(screen, 0);
        // 30 minus the 10 voucher gives 20, shown as "¥20.0".
        assertEquals("¥20.0", text(screen, "mw_tv_need_pay_amount"));
        click(screen, "mw_tv_pay");
        // Pressing pay swaps the choice panel for the web content holding the order page.
        StandIns.await(() -> view(screen, "mw_fl_webview_content").getVisibility() == View.VISIBLE);
        WebView web = view(screen, "mw_webView");
        String page = open(web);
        String payPage = shadowOf(web).getLastLoadedUrl();
        PayPage.follow(web, "https://other.example/pay"); // another site opens outside the WebView that holds the bridge
        assertEquals(payPage, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://other.example/pay", shadowOf(screen).getNextStartedActivity().getDataString());
        Map<String, String> order = s.belnotra.order(find(page, "订单号：(\\w+)"));
        // This order is recorded with payType "10" and the chosen voucher's id. The test below,
        // with WeChat installed and no choice made, gets "4".
        assertEquals("10", order.get("payType"));
        assertEquals(voucher, order.get("couponId"));
        // The recorded amount is the reduced price: 30 − 10 = 20.
        assertEquals(0, new BigDecimal(order.get("amount")).compareTo(new BigDecimal(20)));

        // The page's cancel button reports "close pay", while back in the H5 centre reports
        // "cancel pay".
        press(web, page, "取消支付");
        assertEquals(Collections.singletonList("payFail close pay"), events.subList(2, events.size()));
        assertTrue(screen.isFinishing());
        assertEquals("0", order.get("paid"));
        // Cancelling leaves the plat-coin balance at 20, so nothing was taken.
        assertEquals(20, s.belnotra.account("payer").platCoin);
    }

    @Test
    public void nativePayVoucherChangeRechecksPlatCoin() throws Exception {
        payer(0).platCoin = 5;
        s.belnotra.addVoucher("payer", 8, 0f);
        s.belnotra.addVoucher("payer", 1, 0f);
        // With a 9.9 price and 5 coins, the first voucher leaves 9.9 − 8 = 1.9, which the coins
        // cover. The second leaves 9.9 − 1 = 8.9, which they do not, so the recharge dialog proves
        // the coin check reruns after the voucher changes.
        PayDialogActivity screen = pay(PayDialogActivity.class, "9.9").setup().get();
        StandIns.await(() -> view(screen, "mw_ll_pay_content").getVisibility() == View.VISIBLE);
        useVoucher(screen, 0);
        assertEquals("¥1.9", text(screen, "mw_tv_need_pay_amount"));
        Thread.sleep(650); // the screen takes one tap of a button in 600 ms
        useVoucher(screen, 1);
        assertEquals("¥8.9", text(screen, "mw_tv_need_pay_amount"));
        click(screen, "mw_ll_plat_coin"); // 5 coins paid 1.9 yuan but not 8.9: recharge is offered
        Screens.await(screen, "PlatCoinRechargeDialog");
    }

    @Test
    public void nativeWechatPayPaidFoundByQuery() throws Exception {
        payer(0);
        installWechat();
        ActivityController<PayDialogActivity> controller = pay(PayDialogActivity.class).setup();
        PayDialogActivity screen = controller.get();
        StandIns.await(() -> view(screen, "mw_ll_pay_content").getVisibility() == View.VISIBLE);
        click(screen, "mw_tv_pay");
        StandIns.await(() -> view(screen, "mw_fl_webview_content").getVisibility() == View.VISIBLE);
        WebView web = view(screen, "mw_webView");
        String orderId = find(open(web), "订单号：(\\w+)");
        // With WeChat installed and no way chosen, the order is recorded with payType "4".
        assertEquals("4", s.belnotra.order(orderId).get("payType"));

        // the player pays in WeChat and comes back: the screen asks the server
        controller.pause().stop();
        // The order is marked paid while the screen is stopped, so the query made on resume finds
        // it paid.
        s.belnotra.markPaid(orderId);
        controller.restart().resume();
        // Straight after resume, the web content is hidden; it shows again only after the payQuery
        // answer, which carries this order's id.
        assertEquals(View.GONE, view(screen, "mw_fl_webview_content").getVisibility());
        StandIns.await(() -> view(screen, "mw_fl_webview_content").getVisibility() == View.VISIBLE);
        assertEquals(orderId, s.belnotra.calls("payQuery").get(0).get("orderID"));
        finishPaid(screen, web);
    }

    @Test
    public void nativePayInitFailureReloadsThenCloseCancels() throws Exception {
        payer(0);
        ActivityController<PayDialogActivity> controller = pay(PayDialogActivity.class);
        // Stopping StandIns before setup makes the screen's first load fail.
        s.stop();
        PayDialogActivity screen = controller.setup().get();
        StandIns.await(() -> text(screen, "mw_tv_state").equals("加载失败，点击重新加载"));
        // The choice panel stays INVISIBLE, not GONE, while the retry text is shown.
        assertEquals(View.INVISIBLE, view(screen, "mw_ll_pay_content").getVisibility());

        // Turning the server back on lets the tap on the state text reload successfully.
        s.server.setOffline(false);
        click(screen, "mw_tv_state");
        StandIns.await(() -> view(screen, "mw_ll_pay_content").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(screen, "mw_tv_state").getVisibility());

        click(screen, "mw_iv_pay_close"); // closed before paying: the blank page has no getPayStatus()
        WebView web = view(screen, "mw_webView");
        // Closing asks the page for its status through getPayStatus(). The test answers "null"
        // through the captured callback, and the screen reports that as a cancel.
        assertEquals("javascript:getPayStatus()", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(Collections.singletonList("payFail cancel pay"), events.subList(2, events.size()));
        assertTrue(screen.isFinishing());
    }

    // ---- the screens and the page, as the player and the WebView use them ----

    /** The paid order's result page: "完成" closes the pay screen and the game gets onPaySuccess. */
    void finishPaid(Activity screen, WebView web) throws Exception {
        // Reads the page loaded after payment, which must be the success page, before pressing its
        // finish button.
        String page = open(web);
        assertTrue(page, page.contains("支付成功"));
        press(web, page, "完成");
        // Only paySuccess follows login, and the screen is finishing.
        assertEquals(Collections.singletonList("paySuccess"), events.subList(2, events.size()));
        assertTrue(screen.isFinishing());
    }

    /** The player picks the voucher at the position in the list and uses it. */
    static void useVoucher(Activity screen, int position) {
        // Opens the voucher list; the row view built by the adapter is passed to performItemClick,
        // so the list's item listener runs without any scrolling or layout.
        click(screen, "mw_ll_voucher");
        ListView vouchers = view(screen, "mw_listView");
        vouchers.performItemClick(vouchers.getAdapter().getView(position, null, vouchers), position, 0);
        click(screen, "mw_tv_use_voucher");
    }

    /** WeChat on the phone, as the WeChat ways check for it. */
    static void installWechat() {
        // Only the package name is set, which is all an installed-package check by name reads.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    static String text(Activity a, String id) {
        // Casts the found view to TextView, so the id must name a text view.
        return ((TextView) view(a, id)).getText().toString();
    }

    static void click(Activity a, String id) {
        view(a, id).performClick();
        StandIns.await(() -> true);
    }
}

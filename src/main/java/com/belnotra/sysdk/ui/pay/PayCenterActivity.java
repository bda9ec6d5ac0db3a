/*
 * Hosts the payment center page in a full-screen WebView, inside a box sized relative to the
 * screen, and exposes SdkRepositoryInterface to page scripts. The page URL is built once from the
 * SDK identifiers and the PayParams passed to start(); first load, retry and reloads all reuse it.
 * CustomerWebClient keeps same-host pages inside, sends other links to the system, records the
 * order id and any WeChat hand-off, and swaps the frame between the page and an error view. On
 * resume after WeChat the order is queried and the page reloaded; back reports a cancelled
 * payment.
 */
package com.belnotra.sysdk.ui.pay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotra.sysdk.callback.CallbackManager;
import com.belnotra.sysdk.callback.PayCallback;
import com.belnotra.sysdk.common.java.SdkConstants;
import com.belnotra.sysdk.entity.PayParams;
import com.belnotra.sysdk.entity.WXPayQueryEntity;
import com.belnotra.sysdk.http.Network;
import com.belnotra.sysdk.http.RetrofitClient;
import com.belnotra.sysdk.manager.ActivityManager;
import com.belnotra.sysdk.utils.AppUtils;
import com.belnotra.sysdk.utils.Logger;
import com.belnotra.sysdk.utils.MD5Util;
import com.belnotra.sysdk.utils.ResourceUtils;
import com.belnotra.sysdk.utils.ScreenUtils;
import com.belnotra.sysdk.utils.ToastUtils;
import com.belnotra.sysdk.widget.LoadingDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class PayCenterActivity extends Activity {

    private PayParams payParams;

    /**
     * Stores the parameters under "key_pay_params", which onCreate reads back; initUrl needs them
     * to be non-null, so this is the entry point to use.
     */
    public static void start(Activity activity, PayParams param) {
        Intent intent = new Intent(activity, PayCenterActivity.class);
        intent.putExtra("key_pay_params", param);
        activity.startActivity(intent);
    }


    private WebView webView;
    private FrameLayout frameLayout;

    private LoadingDialog loadingDialog;

    private WebSettings settings;

    private RelativeLayout errorView;

    /**
     * Set by a loading error and cleared when the next page starts, so that onPageFinished can
     * choose which view to show.
     */
    private boolean isError = false;

    /**
     * Fixed id given to the error message text so the retry button can be placed below it.
     */
    private int contentId = 10003;
    private int dp10;

    /**
     * One x/y pair for each of the four corners, giving the retry button a 10 px radius.
     */
    private float[] retryCornerRadii = new float[]{10, 10, 10, 10, 10, 10, 10, 10};

    /**
     * Starts as the bare pay center address; initUrl replaces it with the address plus its query
     * string, and retries and reloads read this field.
     */
    private String url = SdkConstants.PAY_CENTER_URL;

    /**
     * Reloading starts a new page, which clears isError; onPageFinished then brings back the
     * WebView if the load succeeds.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.loadUrl(url);
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("PayCenterActivity","onCreate");
        //屏幕方向判断 1：横屏显示 其他：竖屏显示
        if (SdkConstants.SCREEN_TYPE == 1) {
            //设置横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //设置竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) { // 19表示的是4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The window feature and flags are set before setContentView, because requestWindowFeature
        // throws once content has been added.
        super.onCreate(savedInstanceState);
        payParams = (PayParams) getIntent().getSerializableExtra("key_pay_params");
        ActivityManager.addActivity(this);
        dp10 = ScreenUtils.dp2px(this,10);
        setContentView(ResourceUtils.getLayoutId(this, "mw_activity_pay_center"));
        webView = findViewById(ResourceUtils.getViewId(this, "mw_webView"));
        frameLayout = findViewById(ResourceUtils.getViewId(this, "mw_fl_content"));
        // In landscape the height is 87% of the screen height and the width 1.48 times that, e.g.
        // 1080 px tall gives 939 by 1389. In portrait the width is 92% of the screen width and the
        // height 1.24 times that, e.g. 1080 px wide gives 993 by 1231.
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        if(SdkConstants.SCREEN_TYPE ==1){
            int height = (int) (ScreenUtils.getScreenHeight(this)*0.87f);
            layoutParams.height=height;
            layoutParams.width=(int)(height*1.48f);
        }else{
            int width = (int) (ScreenUtils.getScreenWidth(this)*0.92f);
            layoutParams.height=(int)(width*1.24f);
            layoutParams.width=width;
        }
        frameLayout.setLayoutParams(layoutParams);
        // initWebView starts the load. The dismiss inside initErrorView does nothing yet because
        // loadingDialog is still null. The loading dialog then stays up until progress reaches 100
        // or an error occurs.
        initWebView();
        initErrorView();
        showLoadingDialog();
    }

    /**
     * The URL has to be built by initUrl before loadUrl, otherwise the bare address without the
     * query would load.
     */
    private void initWebView(){
        //清楚缓存
        webView.clearCache(true);
        webView.clearHistory();
        settings = webView.getSettings();
        //支持javaScript
        settings.setJavaScriptEnabled(true);
        //开启通过js打开window新窗口的权限开关 true
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //通过设置WebView的内容不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //是否使用内置的缩放策略true，最终效果由setSupportZoom()方法决定
        settings.setBuiltInZoomControls(false);
        //不要缩放按钮
        settings.setDisplayZoomControls(false);
        //将内容缩放至适合webview的大小
        settings.setLoadWithOverviewMode(true);
        //支持viewport
        settings.setUseWideViewPort(true);
        //设置允许访问文件数据
        settings.setAllowFileAccess(true);
        //关闭绘制缓存
        webView.setDrawingCacheEnabled(false);
        //启用DOM存储
        settings.setDomStorageEnabled(true);
        //启用数据库缓存功能，默认值为false
        settings.setDatabaseEnabled(true);
        //启用或禁用缓存
        settings.setAppCacheEnabled(true);
        //设置是否开启密码保存功能
        settings.setSavePassword(true);
        //关闭安全浏览
        if (Build.VERSION.SDK_INT >= 26) {
            settings.setSafeBrowsingEnabled(false);
        }
        //这个属性是设置页面的字体大小，是相对于320*480的,值越大字体越大
        settings.setTextZoom(100);
        //设置排版引擎
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //不允许file页面读取其他文件或跨域访问

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        //混合内容设置：https页面不加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //允许访问内容提供者
        settings.setAllowContentAccess(true);
        //关闭应用缓存
        settings.setAppCacheEnabled(false);
        //获取SdkRepositoryInterface实例
        SdkRepositoryInterface mSdkRepositoryInterface = SdkRepositoryInterface.getInstance();
        //注册native方法
        webView.addJavascriptInterface(mSdkRepositoryInterface,"Android");
        //webView显示网页和相应事件的处理
        webView.setWebViewClient(new CustomerWebClient());
        //处理javaScript对话框，网站图标，网站title，加载进度等
        webView.setWebChromeClient(new WebChromeClient(){
            //获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading dialog is hidden at full progress, or earlier when an error rebuilds
                // the error view.
                if (newProgress == 100) {
                    dismissLoadingDialog();
                }
            }
        });
        initUrl(mSdkRepositoryInterface);
        webView.loadUrl(url);
    }

    /**
     * Produces address?uid=..&cuid=..&appId=..&appKey=..&payParams=<json>, reading the identifiers
     * from the bridge. payParams must already come from the intent, or toJson throws
     * NullPointerException. A second call would append another query to the already extended url.
     */
    private void initUrl(SdkRepositoryInterface mSdkRepositoryInterface){
        StringBuilder mStringBuilder = new StringBuilder(url);
        mStringBuilder.append("?");
        mStringBuilder.append("uid=");
        mStringBuilder.append(mSdkRepositoryInterface.getUid());
        mStringBuilder.append("&");
        mStringBuilder.append("cuid=");
        mStringBuilder.append(mSdkRepositoryInterface.getCUid());
        mStringBuilder.append("&");
        mStringBuilder.append("appId=");
        mStringBuilder.append(mSdkRepositoryInterface.getAppId());
        mStringBuilder.append("&");
        mStringBuilder.append("appKey=");
        mStringBuilder.append(mSdkRepositoryInterface.getAppKey());
        mStringBuilder.append("&");
        mStringBuilder.append("payParams=");
        mStringBuilder.append(payParams.toJson());
        url = mStringBuilder.toString();
        Log.d("PayCenterUrl", "url is initialized");
    }

    /**
     * Builds a new white full-size layout with a centred message and a rounded blue retry button
     * below it, and replaces errorView with it. Runs at start and on every error, and also hides
     * the loading dialog.
     */
    private void initErrorView(){
        dismissLoadingDialog();
        errorView = new RelativeLayout(this);
        errorView.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(layoutParams);
        TextView tv = new TextView(this);
        tv.setId(contentId);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.BLACK);
        tv.setText("页面加载错误,请重试...");
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tv.setLayoutParams(tvParams);
        errorView.addView(tv);
        //重试按钮
        TextView textView = new TextView(this);
        textView.setText("重试");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(retryCornerRadii);
        gradientDrawable.setColor(Color.BLUE);
        // Up to API level JELLY_BEAN the button gets a flat colour without rounded corners.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(gradientDrawable);
        } else {
            textView.setBackgroundColor(Color.BLUE);
        }
        // Horizontal padding is twice dp10 and vertical padding a third of it, e.g. dp10 = 30 px
        // gives 60 px and 10 px.
        textView.setPadding(2 * dp10, dp10 / 3, 2 * dp10, dp10 / 3);
        RelativeLayout.LayoutParams contentBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentBtnParams.topMargin = dp10;
        contentBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentBtnParams.addRule(RelativeLayout.BELOW, contentId);
        textView.setLayoutParams(contentBtnParams);
        errorView.addView(textView);
        textView.setOnClickListener(retryClickListener);
    }
    /**
     * Runs the delayed reload posted in onResume; onDestroy removes its pending callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Text after "order=" in the last same-host URL containing "order", used to query the payment
     * status after returning.
     */
    private String order;
    /**
     * True when the last link sent outside contained "weixin". Only a later non-WeChat outside
     * link resets it, so every resume while it is true reloads the page.
     */
    private boolean is_wx = false;
    @Override
    protected void onResume() {
        // The signature is the lowercase MD5 of "orderID=" + order + CLIENT_KEY, sent with the
        // order to PAY_QUERY_URL without a loading dialog.
        if(is_wx && !TextUtils.isEmpty(order)){
            StringBuilder stringBuilder = new StringBuilder("orderID=");
            stringBuilder.append(order);
            stringBuilder.append(SdkConstants.CLIENT_KEY);
            String sign = MD5Util.md5(stringBuilder.toString()).toLowerCase();
            Network.INSTANCE.request(new Function1<Network.Execute<WXPayQueryEntity>, Unit>() {
                @Override
                public Unit invoke(Network.Execute<WXPayQueryEntity> wxPayQueryEntityExecute) {
                    wxPayQueryEntityExecute.setShowDialog(false);
                    wxPayQueryEntityExecute.request(PayCenterActivity.this
                            , RetrofitClient.INSTANCE.getApi().wxPayQuery(
                                    SdkConstants.PAY_QUERY_URL,order,sign));
                    wxPayQueryEntityExecute.onSuccess(new Function1<WXPayQueryEntity, Unit>() {
                        @Override
                        public Unit invoke(WXPayQueryEntity wxPayQueryEntity) {
                            // Only statuses 1 and 2 with a non-empty URL load the returned page;
                            // any other result leaves the WebView as it is.
                            if(wxPayQueryEntity.getOrder_status() == 1 || wxPayQueryEntity.getOrder_status() == 2 ){
                                if(!TextUtils.isEmpty(wxPayQueryEntity.getUrl())){
                                    webView.loadUrl(wxPayQueryEntity.getUrl());
                                }
                            }
                            return null;
                        }
                    });
                    return null;
                }
            });
        }
        // Whether or not a query ran, the pay center URL is reloaded 50 ms later.
        if(is_wx){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            },50);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; any registered PayCallback then gets
        // onPayFail("cancel pay").
        super.onBackPressed();
        PayCallback payCallback = CallbackManager.getInstance().payCallback;
        if (payCallback != null) {
            payCallback.onPayFail("cancel pay");
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed loads are dropped and the frame emptied before the WebView is destroyed,
        // so no posted Runnable calls into a destroyed WebView.
        ActivityManager.removeActivity(this);
        mHandler.removeCallbacksAndMessages(null);
        removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    private void showLoadingDialog() {
        // The dialog is created once and reused; the back key can cancel it, touching outside
        // cannot.
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(this,false,true);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Both swaps empty the frame first, so afterwards it holds only the chosen view.
     */
    private void showWebError() {
        removeAllViews();
        frameLayout.addView(errorView);
    }

    private void showWebView() {
        removeAllViews();
        frameLayout.addView(webView);
    }

    private void removeAllViews(){
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
    }


    /**
     * Keeps same-host http(s) navigation in this WebView and sends everything else to other apps.
     * Its error callbacks, onPageStarted and onPageFinished maintain isError and pick the view to
     * show.
     */
    private class CustomerWebClient extends WebViewClient {
        /**
         * 高版本中加载网页执行所走的方法
         */
        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = String.valueOf(request.getUrl());
            //接收所有网页的Url，支付页域名以外的网页交给系统打开
            Logger.i("shouldOverrideUrlLoading",url);
            if (!url.startsWith("http:") && !url.startsWith("https:") || !SdkRepositoryInterface.isSameHost(url, PayCenterActivity.this.url)) {
                if(url.contains("weixin")){
                    is_wx = true;
                    // Without WeChat installed, the link is not opened; a toast is shown and the
                    // pay page reloaded instead.
                    if(!AppUtils.isWeixinAvilible(PayCenterActivity.this)){
                        ToastUtils.showToast(PayCenterActivity.this,"请安装最新版微信");
                        PayCenterActivity.this.webView.loadUrl(PayCenterActivity.this.url);
                        return true;
                    }
                }else {
                    is_wx = false;
                }
                // If no app can handle the ACTION_VIEW intent, the exception is caught and only
                // its stack trace is printed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    PayCenterActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            if(url.contains("order")){
                // Takes everything after "order=", e.g. ".../pay?order=A12&x=1" gives "A12&x=1".
                // If "order" appears without "order=", indexOf returns -1 and the substring starts
                // at index 5.
                order = url.substring(url.indexOf("order=")+6);
            }
            // Loading the URL here and returning true keeps the navigation inside this WebView.
            webView.loadUrl(url);
            return true;
        }
        /**
         * 低版本中加载网页执行所走的方法
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Routes links the same way as the request-based overload, but opens WeChat links
            // without checking that WeChat is installed.
            Logger.i("shouldOverrideUrlLoading",url);
            if (!url.startsWith("http:") && !url.startsWith("https:") || !SdkRepositoryInterface.isSameHost(url, PayCenterActivity.this.url)) {
                if(url.contains("weixin")){
                    is_wx = true;
                }else {
                    is_wx = false;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    PayCenterActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            if(url.contains("order")){
                order = url.substring(url.indexOf("order=")+6);
            }
            webView.loadUrl(url);
            return true;
        }
        /**
         * 在SSL连接过程中发生错误时调用，取消请求并显示错误页面
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Cancelling the request means the page is not shown past the certificate error;
            // isError makes the next onPageFinished show the error view.
            handler.cancel();
            isError = true;
            initErrorView();
        }

        /**
         * 低版本中加载出错时执行的方法
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            isError = true;
            initErrorView();
        }

        /**
         * 当有错误请求时返回，只有主页面出错才显示错误页面
         */
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            // Failed subresources are ignored; only a main-frame failure switches to the error
            // view.
            if (request.isForMainFrame()) {
                isError = true;
                initErrorView();
            }
        }

        /**
         * 页面停止加载的时候。根据是否出错显示网页或错误页面
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Shows the WebView if no error was flagged since the page started, otherwise the
            // error view.
            if (!isError) {
                showWebView();
            }else if (isError){
                showWebError();
            }
        }

        /**
         * 页面开始加载的时候
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            //如果加载错误页面的时候 将所有的视图清除
            if(isError){
                removeAllViews();
            }
            isError = false;
        }
    }
}

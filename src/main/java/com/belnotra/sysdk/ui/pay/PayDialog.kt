/*
 * Shows a payment dialog for the product in a PayParams, using a horizontal or portrait layout,
 * and on open fills in the product name and price and sends a signed pay-init request. Tapping the
 * pay button makes doPay send a second signed request; the URL in its response is loaded into the
 * embedded WebView, which then replaces the product panel. That URL is kept in mPayUrl and read by
 * CustomerWebClient, which keeps same-host http(s) links inside the WebView and hands every other
 * link to the system. initWebView installs that client and the JavaScript bridge that these loads
 * depend on.
 */
package com.belnotra.sysdk.ui.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.PayParams
import com.belnotra.sysdk.ext.invisible
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.utils.Logger
import com.belnotra.sysdk.utils.MD5Util

class PayDialog: BaseDialog() {

    companion object{
        private const val KEY_PAY_PARAMS = "key_pay_params"
        /**
         * Stores the params in the arguments bundle as a Serializable so that mPayParams can read
         * them back later.
         */
        fun newInstance(payParams: PayParams):PayDialog{
            val args = Bundle().apply {
                putSerializable(KEY_PAY_PARAMS,payParams)
            }
            return PayDialog().apply { arguments = args }
        }

    }

    override fun getLayoutName(): String {
        // A SCREEN_TYPE of 1 selects the horizontal layout; any other value selects the portrait
        // one.
        return if (SdkConstants.SCREEN_TYPE == 1) {
            "mw_pay_horizontal"
        } else {
            "mw_pay_portrait"
        }
    }

    /**
     * The cast is non-null, so reading this without arguments or without the key throws on first
     * access.
     */
    private val mPayParams by lazy {
        (arguments?.getSerializable(KEY_PAY_PARAMS) as PayParams)
    }

    private val webView: WebView by lazy { findView("mw_webView") }
    /**
     * Stays null until doPay succeeds, so until then isSameHost is given null as the reference
     * URL.
     */
    private var mPayUrl: String? = null
    private val llPayContent: LinearLayout by lazy { findView("mw_ll_pay_content") }
    private val flWebContent: FrameLayout by lazy { findView("mw_fl_webView") }

    override fun initView() {
        initWebView()
    }

    override fun initListener() {
        setClickListener("mw_tv_pay"){
            doPay()
        }
    }

    /**
     * 发起支付
     */
    private fun doPay() {
        //请求参数
        val payParamsInit = "deviceType=1&appid=${SdkConstants.APP_ID}" +//渠道id
                "&channel=${SdkConstants.getChannelId()}" +
                "&uid=${UserHelper.getUserInfo()?.uid}" +
                "&app_uid=${UserHelper.getSmallUserInfo()?.app_uid}" +
                "&serverID=${mPayParams.serverID}" +
                "&serverNAME=${mPayParams.serverNAME}" +
                "&roleID=${mPayParams.roleID}" +
                "&roleNAME=${mPayParams.roleNAME}" +
                "&productID=${mPayParams.productID}" +
                "&productNAME=${mPayParams.productNAME}" +
                "&payType=4" +
                "&payMode=1" +
                "&amount=${mPayParams.origPrice}" +
                "&extend=${mPayParams.extension}" +
                SdkConstants.CLIENT_KEY
        // The signed string joins the fields in a fixed order and appends CLIENT_KEY with no
        // separator, so the server must rebuild exactly the same text. A missing user gives the
        // literal text "uid=null", which is then signed.
        val sign = MD5Util.getMD5(payParamsInit)

        // payChannel "4" and payFrom "1" match payType=4 and payMode=1 in the signed string. On
        // success the product panel is hidden, the web container is shown, and the returned URL is
        // stored and loaded with itself as the Referer.
        request(
            RetrofitClient.api.pay(
                payMoney = mPayParams.origPrice.toString(),
                serverID = mPayParams.serverID,
                serverName = mPayParams.serverNAME,
                roleId = mPayParams.roleID,
                roleName = mPayParams.roleNAME,
                productID = mPayParams.productID,
                productName = mPayParams.productNAME,
                payChannel = "4",
                payFrom = "1",
                extension = mPayParams.extension,
                totalPayment = mPayParams.origPrice.toString(),
                couponAmount = "0",
                couponId = "0",
                sign = sign,
                discount_amount = mPayParams.discountMoney.toFloat()
            ),
            success = {
                llPayContent.invisible()
                flWebContent.visible()
                val webviewHead = HashMap<String, String>()
                webviewHead["Referer"] = it.url
                mPayUrl = it.url
                webView.loadUrl(it.url, webviewHead)
            },
            isShowDialog = true
        )
    }

    override fun initData() {
        mPayParams.apply {
            // Shows the original price, not a discounted one.
            findView<TextView>("mw_tv_product_name").text = "商品名称：${this.productNAME}"
            findView<TextView>("mw_tv_amount").text = "¥${this.origPrice}"
        }
        // Both handlers in payInit are empty, so the call's only visible effect is its progress
        // dialog.
        payInit()
    }

    private fun payInit() {
        val params = "appid=${SdkConstants.APP_ID}" +
                "&amount=${mPayParams.origPrice}" +
                "&token=${UserHelper.getUserInfo()?.token}" +
                "&uid=${UserHelper.getUserInfo()?.uid}" +
                SdkConstants.CLIENT_KEY
        // The signature covers appid, amount, token and uid plus CLIENT_KEY, but only amount and
        // sign are passed to the call.
        val sign = MD5Util.getMD5(params)
        request(
            RetrofitClient.api.payInit(
                amount = mPayParams.origPrice.toString(),
                sign = sign
            ),
            errorBlock = {

            },
            isShowDialog = true,
            success = {

            }
        )
    }

    /**
     * 初始化Webview
     * 简单配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Clearing the cache and history before the settings are applied means no earlier page is
        // reused or can be navigated back to.
        webView.clearCache(true)

        webView.clearHistory()

        val setting: WebSettings = webView.settings
        setting.setJavaScriptEnabled(true)
        setting.setJavaScriptCanOpenWindowsAutomatically(true)

        // LOAD_NO_CACHE makes every page load come from the network.
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        setting.setBuiltInZoomControls(false)
        //设置缩放控件不显示
        setting.setDisplayZoomControls(false)

        setting.loadWithOverviewMode = true

        //设置此属性，可任意比例缩放
        setting.useWideViewPort = true

        setting.allowFileAccess = true

        webView.isDrawingCacheEnabled = false

        /**
         * WebView cache settings
         */
        setting.domStorageEnabled = true
        setting.databaseEnabled = true
        // A later setAppCacheEnabled(false) overrides this call, so the app cache ends up
        // disabled.
        setting.setAppCacheEnabled(true)

        setting.savePassword = true
        setting.safeBrowsingEnabled = false


        // A fixed text zoom of 100 keeps page text from following the system font scale.
        setting.textZoom = 100

        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // Blocks file URLs from reading other files or other origins on API 16 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setting.setAllowFileAccessFromFileURLs(false)
            setting.setAllowUniversalAccessFromFileURLs(false)
        }
        setting.allowContentAccess = true
        setting.setAppCacheEnabled(false)
        //扩展支持自定义方法
        webView.addJavascriptInterface(SdkRepositoryInterface.getInstance(), "Android")
        // Routes every navigation through CustomerWebClient, which applies the same-host rule
        // against mPayUrl.
        webView.setWebViewClient(CustomerWebClient())
    }

    private inner class CustomerWebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val u = request.url.toString()
            Logger.i("shouldOverrideUrlLoading", u)
            // Example: if mPayUrl is on host A, an https link on host A is reloaded here with a
            // Referer header, while a link on host B or with a custom scheme goes to ACTION_VIEW.
            // Both branches return true, so the WebView never handles the navigation itself.
            return if ((u.startsWith("http:")
                || u.startsWith("https:")) && SdkRepositoryInterface.isSameHost(u, mPayUrl)
            ) {
                val webviewHead = HashMap<String, String>()
                webviewHead["Referer"] = u
                view.loadUrl(u, webviewHead)
                true
            } else {
                try {
                    val intent =
                        Intent(Intent.ACTION_VIEW, request.url)
                    // If no app can open the link, the exception is only printed and the link is
                    // dropped.
                    mActivity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                true
            }
        }

        /**
         * Older overload taking a String; it applies the same rule but reloads same-host links
         * without a Referer header.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Logger.i("shouldOverrideUrlLoading", url)
            return if ((url.startsWith("http:") || url.startsWith("https:")) && SdkRepositoryInterface.isSameHost(url, mPayUrl)) {
                view.loadUrl(url)
                true
            } else {
                try {
                    val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    mActivity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                true
            }
        }
    }
}

/*
 * Runs the payment dialog. It reads the PayParams given to start, lays out the dialog for
 * landscape or portrait, and applies any configured recharge discount. It then asks the server for
 * payment options through payInit, and handlePayInit fills in the balance, the vouchers and the
 * visible payment methods. The user's choice of payment method and voucher updates
 * mCurrentPayType, mRealPayMoney and mPlatCoinEnoughToPay, and doPay reads all three to build its
 * signed request. loadPayUrl shows the returned payment URL in the embedded WebView, and closing
 * the dialog asks that page for its status. mPayInitEntity and mVoucherAdapter are lateinit and
 * set only in handlePayInit, so handlers that read them depend on that response having arrived.
 */
package com.belnotra.sysdk.ui.pay

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.belnotra.sysdk.callback.CallbackManager
import com.belnotra.sysdk.common.Config
import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.PayInitEntity
import com.belnotra.sysdk.entity.PayParams
import com.belnotra.sysdk.ext.clickListener
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.invisible
import com.belnotra.sysdk.ext.setVisibleOrGone
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.manager.ActivityManager
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.DialogUtils
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.utils.ToastUtils
import java.math.BigDecimal
import java.math.RoundingMode

class PayDialogActivity : Activity() {

    /**
     * Read lazily from the launch intent. The unchecked cast throws if the extra is missing, so
     * the activity has to be opened through start.
     */
    internal val mPayParams: PayParams by lazy {
        intent?.getSerializableExtra(KEY_PAY_PARAMS) as PayParams
    }
    /**
     * "0" means no voucher is applied. doPay overwrites it with the selected voucher's id, and
     * clickVoucherBack resets it when the selection is cleared.
     */
    internal var mCouponId: String = "0"

    /**
     * Lets onResume skip restoring the pay panel on the first resume after onCreate.
     */
    private var mIsFirst = true
    /**
     * Voucher value sent with the order. It is taken from the selected voucher at pay time.
     */
    internal var mCouponMoney: Int = 0

    /**
     * Starts as WeChat. selectPayType returns early when the type is unchanged, so the icons are
     * only redrawn when the choice moves away from this default.
     */
    internal var mCurrentPayType = PAY_TYPE_WECHAT

    /**
     * Each view is looked up by resource name on first use. That lookup throws if the id is
     * absent, so none of these may be touched before setContentView.
     */
    private val mIvWechatChecked: ImageView by lazy { findView<ImageView>("mw_iv_wechat_checked") }
    private val mIvWechatQrChecked: ImageView by lazy { findView<ImageView>("mw_iv_wechat_qr_checked") }
    private val mIvAliChecked: ImageView by lazy { findView<ImageView>("mw_iv_ali_checked") }
    private val mIvAliQrChecked: ImageView by lazy { findView<ImageView>("mw_iv_ali_qr_checked") }
    private val mIvPlatCoinChecked: ImageView by lazy { findView<ImageView>("mw_iv_plat_coin_checked") }
    internal val mTvState: TextView by lazy { findView<TextView>("mw_tv_state") }
    internal val mTvPlatCoinNum: TextView by lazy { findView<TextView>("mw_tv_plat_coin_num") }
    private val mTvNeedPayAmount: TextView by lazy { findView<TextView>("mw_tv_need_pay_amount") }
    private val mTvVoucherNum: TextView by lazy { findView<TextView>("mw_tv_voucher_num") }

    private val mLlPayContent: LinearLayout by lazy { findView<LinearLayout>("mw_ll_pay_content") }
    private val mWebView: WebView by lazy { findView<WebView>("mw_webView") }
    private val mLlWebContent: LinearLayout by lazy { findView<LinearLayout>("mw_fl_webview_content") }

    private val mLlPlatCoin: LinearLayout by lazy { findView<LinearLayout>("mw_ll_plat_coin") }
    private val mLlWechat: LinearLayout by lazy { findView<LinearLayout>("mw_ll_wechat") }
    private val mLlWechatQr: LinearLayout by lazy { findView<LinearLayout>("mw_ll_wechat_qr") }
    private val mLlAli: LinearLayout by lazy { findView<LinearLayout>("mw_ll_ali") }
    private val mLlAliQr: LinearLayout by lazy { findView<LinearLayout>("mw_ll_ali_qr") }
    private val mListVoucher: ListView by lazy { findView<ListView>("mw_listView") }
    private val mLlVoucher: LinearLayout by lazy { findView<LinearLayout>("mw_fl_voucher") }

    private val mLlDiscount by lazy { findView<LinearLayout>("mw_ll_pay_discount") }
    private val mTvDiscount by lazy { findView<TextView>("mw_tv_discount") }
    private val mTvDiscountSavedMoney by lazy { findView<TextView>("mw_tv_saved_money") }

    private val mLlCoupon: LinearLayout by lazy { findView<LinearLayout>("mw_ll_voucher") }
    private val mLlVoucherEmpty: LinearLayout by lazy { findView<LinearLayout>("mw_ll_voucher_empty") }
    private val mLlVoucherContent: LinearLayout by lazy { findView<LinearLayout>("mw_ll_voucher_content") }

    private val mSelectVoucherTips: TextView by lazy { findView<TextView>("mw_tv_select_voucher_tips") }
    private val mTvVoucherMoney: TextView by lazy { findView<TextView>("mw_tv_voucher_money") }

    /**
     * Created in handlePayInit. Its selectPosition holds the chosen voucher, or
     * NO_SELECT_VOUCHER_POSITION when none is chosen.
     */
    private lateinit var mVoucherAdapter: VoucherAdapter
    internal var mOrderId: String? = null
    private var mPayUrl: String? = null
    /**
     * Set to true only in handlePayInit.
     */
    internal var mLoadSuccess = false
    /**
     * Recomputed each time mRealPayMoney changes (init, useVoucher, clickVoucherBack) by comparing
     * it with the platform_money balance.
     */
    internal var mPlatCoinEnoughToPay = false
    /**
     * Amount due after a voucher. It starts at realPayMoney in initData and drops to 0 when a
     * voucher covers the whole amount.
     */
    internal var mRealPayMoney = 0.0f

    internal lateinit var mPayInitEntity: PayInitEntity

    /**
     * The pay type codes are sent as payType in doPay's sign string.
     */
    companion object {
        private const val KEY_PAY_PARAMS = "key_pay_params"
        private const val PAY_TYPE_ALI_QR = 1
        private const val PAY_TYPE_ALI = 2
        private const val PAY_TYPE_WECHAT_QR = 3
        private const val PAY_TYPE_WECHAT = 4

        private const val PAY_TYPE_PLAT_COIN = 10

        /**
         * PayParams travels as an intent extra and is read back with getSerializableExtra, so it
         * must be Serializable.
         */
        fun start(context: Context, payParams: PayParams) {
            val intent = Intent(context, PayDialogActivity::class.java)
            intent.putExtra(KEY_PAY_PARAMS, payParams)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SCREEN_TYPE 1 selects the landscape layout and any other value selects portrait. Both
        // layouts are resolved by name.
        val layout = if (SdkConstants.SCREEN_TYPE == 1) "mw_pay_horizontal" else "mw_pay_portrait"
        setContentView(ResourceUtils.getLayoutId(this, layout))
        // Views are sized and bound before initData calls payInit, so they are ready when the init
        // response fills them.
        initView()
        initListener()
        initData()
        // Registered with ActivityManager here and removed again in onDestroy.
        ActivityManager.addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.removeActivity(this)
        destroyWebView()
    }

    /**
     * 销毁Webview
     */
    private fun destroyWebView() {
        // The WebView is detached from its parent before it is torn down and destroyed.
        if (mWebView.parent != null) {
            (mWebView.parent as ViewGroup).removeView(mWebView)
        }
        mWebView.clearCache(true)
        mWebView.clearFormData()
        mWebView.clearMatches()
        mWebView.clearSslPreferences()
        mWebView.clearDisappearingChildren()

        // Loading a blank page and then stopping clears the payment page before destroy releases
        // the WebView.
        mWebView.loadUrl("about:blank") //重载空白页
        mWebView.stopLoading()
        mWebView.settings.javaScriptEnabled = false
        mWebView.removeAllViewsInLayout()
        mWebView.removeAllViews()
        mWebView.clearHistory()
        mWebView.clearView()
        mWebView.freeMemory()
        mWebView.destroy()
    }

    override fun onResume() {
        super.onResume()
        // On later resumes, such as returning from the WeChat app, WeChat payment brings back the
        // pay panel and hides the web and voucher panels.
        if (!mIsFirst) {
            if (mCurrentPayType == PAY_TYPE_WECHAT) { //恢复微信支付界面
                showPayContent()
            }
        }
        // A result check is scheduled on every resume, including the first.
        queryPayResult()
        mIsFirst = false
    }

    internal fun refreshPlatCoinNum(showLoadingDialog: Boolean = false, showToast: Boolean = false) {
        // The MD5 input joins appid, channel and uid as key=value pairs and appends CLIENT_KEY
        // with no separator. A null user makes the uid part the literal text "null".
        val sign = MD5Util.getMD5("appid=${SdkConstants.APP_ID}&channel=${SdkConstants.getChannelId()}&uid=${UserHelper.getUserInfo()?.uid}${SdkConstants.CLIENT_KEY}")
        Network.request(RefreshPlatCoinRequest(this, showLoadingDialog, sign, showToast))
    }

    private fun queryPayResult() {
        // Handler() binds to the calling thread's looper, which here is the main thread. The task
        // runs after 1000 ms.
        Handler().postDelayed(QueryPayResultTask(this), 1000)
    }

    private fun initView() {
        val llContent = findView<LinearLayout>("ll_content")
        val lp = llContent.layoutParams
        // Landscape uses a 300dp height and a width of 1.5 times that height. If dp2px gives
        // 600px, the width becomes 900px.
        if (SdkConstants.SCREEN_TYPE == 1) {
            val height = ScreenUtils.dp2px(this, 300f)
            lp.height = height
            lp.width = (height * 1.5f).toInt()
        } else {
            // Portrait takes 92% of the screen width, truncated. For example, 1080px gives 993.6
            // and then 993px.
            val width = (ScreenUtils.getScreenWidth(this) * 0.92f).toInt()
            lp.width = width
        }

        // Posted so that llContent has been measured. The voucher list gets the container height
        // minus 94dp.
        llContent.post {
            val listLp = mListVoucher.layoutParams
            listLp.height = llContent.height - ScreenUtils.dp2px(this, 94f)
            mListVoucher.layoutParams = listLp
        }
        mTvVoucherNum.background = getShape()

        //显示充值折扣
        val initEntity = Config.initEntity
        // The discount row is shown only when init config exists and has discounts enabled.
        mLlDiscount.setVisibleOrGone(initEntity != null && initEntity.discountEnable)
        if (initEntity != null && initEntity.discountEnable) {
            mTvDiscount.text = "充值折扣：${initEntity.game_discount}折"

            //计算折后金额
            val payOrigMoney = BigDecimal(mPayParams.origPrice.toString())
            // Both values go through toString so that BigDecimal does not inherit binary
            // floating-point error.
            val discountBigDecimal = BigDecimal(initEntity.game_discount.toString())
            // game_discount is in tenths, so 8.5 means 85% of the price. For example, 100 at 8.5
            // gives 100 × 0.85 = 85.00. FLOOR truncates at two decimals, so 9.99 gives 8.4915,
            // which becomes 8.49.
            val needToPayMoney = payOrigMoney.multiply(discountBigDecimal.divide(BigDecimal(10))).setScale(2, RoundingMode.FLOOR)
            // Savings are the original price minus the discounted price, for example 100 − 85.00 =
            // 15.00.
            mPayParams.discountMoney = payOrigMoney.subtract(needToPayMoney)
            mTvDiscountSavedMoney.text = "-￥" + mPayParams.discountMoney
        }

        // The pay panel stays invisible and the state text stays shown until handlePayInit swaps
        // them.
        mTvNeedPayAmount.text = "¥${mPayParams.realPayMoney}"
        mLlPayContent.invisible()
        mTvState.visible()

        mListVoucher.setOnItemClickListener { parent, view, position, id ->
            val voucherEntity = mPayInitEntity.voucher_list[position]
            // Vouchers that cannot be used ignore clicks.
            if (!voucherEntity.isUse) { //不可用不可点击
                return@setOnItemClickListener
            }

            var selectVoucherTips: String
            // Tapping the selected voucher again clears the selection. Only the tip text changes
            // here; the amounts change only in useVoucher.
            if (mVoucherAdapter.selectPosition == position) { //再次点击取消选择
                mVoucherAdapter.selectPosition = VoucherAdapter.NO_SELECT_VOUCHER_POSITION
                selectVoucherTips = "已选择<font color ='#FA6400'>0</font>张，可抵扣<font color ='#FA6400'>¥0</font>"
            } else {
                selectVoucherTips = "已选择<font color ='#FA6400'>1</font>张，可抵扣<font color ='#FA6400'>¥${mPayInitEntity.voucher_list[position].money}</font>"
                mVoucherAdapter.selectPosition = position
            }
            mVoucherAdapter.notifyDataSetChanged()
            // The fromHtml overload with flags exists from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSelectVoucherTips.text = Html.fromHtml(selectVoucherTips, Html.FROM_HTML_MODE_LEGACY)
            } else {
                mSelectVoucherTips.text = Html.fromHtml(selectVoucherTips)
            }

        }

        // Initial tip shows zero vouchers chosen and zero off.
        val selectVoucherTips = "已选择<font color ='#FA6400'>0</font>张，可抵扣<font color ='#FA6400'>¥0</font>"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSelectVoucherTips.text = Html.fromHtml(selectVoucherTips, Html.FROM_HTML_MODE_LEGACY)
        } else {
            mSelectVoucherTips.text = Html.fromHtml(selectVoucherTips)
        }
    }

    /**
     * Orange background with 2dp corners for the voucher count badge.
     */
    private fun getShape(): GradientDrawable {
        val gd = GradientDrawable()
        gd.setColor(Color.parseColor("#FA6400"))
        gd.cornerRadius = ScreenUtils.dp2px(this, 2f).toFloat()
        return gd
    }

    private fun initListener() {
        // findView throws on a missing id, so both layouts must contain every id bound here.
        setClickListener("mw_tv_pay") { doPay() }
        setClickListener("mw_ll_wechat") { selectPayType(PAY_TYPE_WECHAT) }
        setClickListener("mw_ll_wechat_qr") { selectPayType(PAY_TYPE_WECHAT_QR) }
        setClickListener("mw_ll_ali") { selectPayType(PAY_TYPE_ALI) }
        setClickListener("mw_ll_ali_qr") { selectPayType(PAY_TYPE_ALI_QR) }
        setClickListener("mw_ll_plat_coin") { selectPayType(PAY_TYPE_PLAT_COIN) }
        setClickListener("mw_ll_voucher") { showVoucher() }
        setClickListener("mw_iv_voucher_back") { clickVoucherBack() }
        // finish only schedules destruction, so the WebView still exists when getPayStatus runs
        // the page script just after.
        setClickListener("mw_iv_voucher_close") {
            finish()
            getPayStatus()
        }
        setClickListener("mw_iv_pay_back") {
            finish()
            getPayStatus()
        }
        setClickListener("mw_iv_pay_close") {
            finish()
            getPayStatus()
        }
        setClickListener("mw_pay_iv_close") {
            finish()
            getPayStatus()
        }
        // Returns from the web panel to the pay panel.
        setClickListener("mw_pay_iv_back") { showPayContent() }
        setClickListener("mw_tv_use_voucher") { useVoucher() }
        setClickListener("mw_tv_kf") {
            DialogUtils.showKfDialog(this, true)
        }
        // Manual refresh shows a loading dialog and a toast.
        setClickListener("mw_tv_refresh") { refreshPlatCoinNum(true, true) }
        setClickListener("tv_to_smc", PlatCoinRechargeClickListener(this))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After super finishes the activity, any registered pay callback receives a cancel
        // failure. Unlike the close buttons, this path does not call getPayStatus.
        CallbackManager.instance.payCallback?.onPayFail("cancel pay")
    }

    private fun clickVoucherBack() {
        showPayContent()
        // Leaving the list with nothing selected undoes any applied voucher. If an item is still
        // selected, the amounts shown earlier are left as they were.
        if (mVoucherAdapter.selectPosition == VoucherAdapter.NO_SELECT_VOUCHER_POSITION) { //若没有重新选择代金券，返回原来样式
            mTvVoucherMoney.gone()
            mTvVoucherNum.visible()
            mCouponId = "0"
            mCouponMoney = 0
            mTvNeedPayAmount.text = "¥${mPayParams.realPayMoney}"
            mRealPayMoney = mPayParams.realPayMoney.toFloat()
            // The balance check uses the restored amount. The coin icon is unticked, and if coin
            // was the current method the choice falls back to WeChat.
            mPlatCoinEnoughToPay = mPayInitEntity.platform_money >= mRealPayMoney
            mIvPlatCoinChecked.setImageResource(ResourceUtils.getDrawableId(this, "mw_ic_pay_select_nor"))
            if (mCurrentPayType == PAY_TYPE_PLAT_COIN) {
                selectPayType(PAY_TYPE_WECHAT)
            }
        }
    }

    /**
     * Applies the selected voucher to the amount due. With no selection it only shows a toast.
     */
    private fun useVoucher() {
        if (mVoucherAdapter.selectPosition == VoucherAdapter.NO_SELECT_VOUCHER_POSITION) {
            ToastUtils.showToast(this, "请选择要使用的代金券")
            return
        }
        showPayContent()

        // For example, realPayMoney 30.0 with a 10 voucher gives BigDecimal("30.0") − 10 = 20.0,
        // shown as "¥20.0".
        val origPrice = mPayParams.realPayMoney.toFloat()
        val money = mPayInitEntity.voucher_list[mVoucherAdapter.selectPosition].money
        // A voucher worth at least the amount due makes the order free. For example, 50 against
        // 30.0 gives ¥0 and mRealPayMoney 0.
        if (money >= origPrice) {
            mTvNeedPayAmount.text = "¥0"
            mRealPayMoney = 0f
        } else {
            val needPay = BigDecimal(origPrice.toString()).subtract(BigDecimal(money))
            mTvNeedPayAmount.text = "¥$needPay"
            mRealPayMoney = needPay.toFloat()
        }

        mTvVoucherNum.gone()
        mTvVoucherMoney.visible()
        mTvVoucherMoney.text = "¥$money"
        // The balance check is redone against the reduced amount. For example, a balance of 20 now
        // covers a 20.0 order.
        mPlatCoinEnoughToPay = mPayInitEntity.platform_money >= mRealPayMoney //平台币充足则可以进行支付
    }

    /**
     * Shows the voucher list, or the empty-state view when there are no vouchers, in place of the
     * pay panel.
     */
    private fun showVoucher() {
        mLlVoucher.visible()
        if (mPayInitEntity.voucher_list.isNotEmpty()) {
            mLlVoucherContent.visible()
            mLlVoucherEmpty.gone()
        } else {
            mLlVoucherContent.gone()
            mLlVoucherEmpty.visible()
        }
        mLlPayContent.invisible()
    }

    private fun showPayContent() {
        mLlVoucher.gone()
        mLlPayContent.visible()
        mLlWebContent.gone()
    }


    private fun selectPayType(payType: Int) {
        // Reselecting the current method changes nothing.
        if (mCurrentPayType == payType) {
            return
        }

        mCurrentPayType = payType
        mIvWechatChecked.setImageResource(ResourceUtils.getDrawableId(this, if (payType == PAY_TYPE_WECHAT) "mw_ic_pay_selected" else "mw_ic_pay_select_nor"))
        mIvWechatQrChecked.setImageResource(ResourceUtils.getDrawableId(this, if (payType == PAY_TYPE_WECHAT_QR) "mw_ic_pay_selected" else "mw_ic_pay_select_nor"))
        mIvAliChecked.setImageResource(ResourceUtils.getDrawableId(this, if (payType == PAY_TYPE_ALI) "mw_ic_pay_selected" else "mw_ic_pay_select_nor"))
        mIvAliQrChecked.setImageResource(ResourceUtils.getDrawableId(this, if (payType == PAY_TYPE_ALI_QR) "mw_ic_pay_selected" else "mw_ic_pay_select_nor"))
        mIvPlatCoinChecked.setImageResource(ResourceUtils.getDrawableId(this, if (payType == PAY_TYPE_PLAT_COIN) "mw_ic_pay_selected" else "mw_ic_pay_select_nor"))
        // Coin payment stays selected even when the balance is short. The user gets a toast and a
        // recharge dialog for the shortfall.
        if (mCurrentPayType == PAY_TYPE_PLAT_COIN && !mPlatCoinEnoughToPay) {
            ToastUtils.showCenterToast(this, "平台币不足，请充值")
            // The shortfall is the amount due minus the balance. For example, 30 − 12 = 18. The
            // dialog's callback refreshes the balance silently.
            val diff = mRealPayMoney - mPayInitEntity.platform_money
            DialogUtils.showPlatCoinRechargeDialog(this, diff, false, 0f, mPayInitEntity) {
                refreshPlatCoinNum()
            }
        }
    }

    private fun setClickListener(viewIdName: String, block: (View) -> Unit) {
        findView<View>(viewIdName).clickListener(block = block)
    }

    private fun initData() {
        findView<TextView>("mw_tv_product_name").text = "商品名称：${mPayParams.productNAME}"
        findView<TextView>("mw_tv_amount").text = "¥${mPayParams.origPrice}"
        mRealPayMoney = mPayParams.realPayMoney.toFloat()
        payInit()
    }


    /**
     * 检查支付参数
     */
    private fun payPrepare(): Boolean {
        // Only in-app WeChat requires the WeChat app; the QR variants skip this check.
        if (mCurrentPayType == PAY_TYPE_WECHAT && !AppUtils.isWeixinAvilible(this)) {
            ToastUtils.showToast(this, "请安装最新版微信")
            return false
        }
        // Blocks the request with the same shortfall dialog used in selectPayType.
        if (mCurrentPayType == PAY_TYPE_PLAT_COIN && !mPlatCoinEnoughToPay) {
            ToastUtils.showCenterToast(this, "平台币不足，请充值")
            val diff = mRealPayMoney - mPayInitEntity.platform_money
            DialogUtils.showPlatCoinRechargeDialog(this, diff, false, 0f, mPayInitEntity) {
                refreshPlatCoinNum()
            }
            return false
        }
        return true
    }

    private fun doPay() {

        if (!payPrepare()) {
            return
        }
        // The sign string is passed unhashed to DoPayRequest. amount is the Float's text, for
        // example "20.0", and null user fields become "null".
        val sign = "deviceType=1&appid=${SdkConstants.APP_ID}&channel=${SdkConstants.getChannelId()}&uid=" +
                "${UserHelper.getUserInfo()?.uid}&app_uid=${UserHelper.getSmallUserInfo()?.app_uid}&serverID=${mPayParams.serverID}&" +
                "serverNAME=${mPayParams.serverNAME}&roleID=${mPayParams.roleID}&roleNAME=${mPayParams.roleNAME}&productID=${mPayParams.productID}&" +
                "productNAME=${mPayParams.productNAME}&payType=${mCurrentPayType}&payMode=1&amount=${mRealPayMoney}&extend=${mPayParams.extension}${SdkConstants.CLIENT_KEY}"

        // The voucher id and value are taken from the current selection. Without a selection, both
        // fields keep their current values.
        if (mVoucherAdapter.selectPosition != VoucherAdapter.NO_SELECT_VOUCHER_POSITION) { //若代金券选中，查看代金券id
            mCouponId = mPayInitEntity.voucher_list[mVoucherAdapter.selectPosition].id
            mCouponMoney = mPayInitEntity.voucher_list[mVoucherAdapter.selectPosition].money
        }
        Network.request(DoPayRequest(this, sign))
    }

    internal fun submitPayError(msg: String) {
        val sign = MD5Util.getMD5("uid=${UserHelper.getUserInfo()?.uid ?: ""}&appid=${SdkConstants.APP_ID}${SdkConstants.CLIENT_KEY}")
        // Silent request: no error toast and no loading dialog. In this sign a missing uid becomes
        // an empty string.
        Network.request<Any> {
            setShowErrorToast(false)
            setShowDialog(false)
            request(this@PayDialogActivity, RetrofitClient.api.submitPayErrorMsg(msg, sign))
        }
    }


    internal fun loadPayUrl(url: String) {

        // The title bar is shown only for the Alipay web method.
        if (mCurrentPayType == PAY_TYPE_ALI) {
            findView<View>("mw_rl_webview_title").visible()
        } else {
            findView<View>("mw_rl_webview_title").gone()
        }
        mLlPayContent.invisible()
        mLlWebContent.visible()
        initWebView()
        // Stored before loading so that CustomerWebClient can compare link hosts against this URL.
        mPayUrl = url
        mWebView.loadUrl(url)
    }

    /**
     * Resolves the name to an id. The !! throws if no such view is in the current layout.
     */
    private fun <T : View> findView(viewIdName: String): T {
        return findViewById<T>(ResourceUtils.getViewId(this, viewIdName))!!
    }

    internal fun payInit() {
        // Signs the original price, not the discounted or voucher amount, together with the token
        // and uid.
        val sign = MD5Util.getMD5("appid=${SdkConstants.APP_ID}&amount=${mPayParams.origPrice}&token=${UserHelper.getUserInfo()?.token}&uid=" +
                "${UserHelper.getUserInfo()?.uid}${SdkConstants.CLIENT_KEY}")
        Network.request(PayInitRequest(this, sign))
    }


    internal fun handlePayInit(entity: PayInitEntity) {
        mLoadSuccess = true
        mPayInitEntity = entity

        // Compared against mRealPayMoney, which at this point is realPayMoney because no voucher
        // can yet be applied.
        mPlatCoinEnoughToPay = entity.platform_money >= mRealPayMoney
        mTvState.gone()
        mLlPayContent.visible()

        mTvVoucherNum.text = "${entity.voucher_num}张可用"
        // The voucher row is hidden when the user has no vouchers.
        mLlCoupon.setVisibleOrGone(entity.voucher_num > 0)

        mTvPlatCoinNum.text = "(余额${entity.platform_money}元)"
        mLlPlatCoin.visibility = if (entity.platCoinVisible) View.VISIBLE else View.GONE

        mLlWechat.visibility = if (entity.wechatVisible) View.VISIBLE else View.GONE
        mLlWechatQr.visibility = if (entity.wechatQrVisible) View.VISIBLE else View.GONE
        mLlAli.visibility = if (entity.aliVisible) View.VISIBLE else View.GONE
        mLlAliQr.visibility = if (entity.aliQrVisible) View.VISIBLE else View.GONE

        // Each later check overrides the earlier one. The result is WeChat, then WeChat QR, then
        // Alipay web, in that order of preference. If none of those three is visible, Alipay QR is
        // chosen whatever its own visibility. Coin is never chosen automatically.
        if (!entity.wechatVisible) { //微信不可用，选择微信扫码
            selectPayType(PAY_TYPE_WECHAT_QR)
        }
        if (!entity.wechatVisible && !entity.wechatQrVisible) { //微信支付不可用，选择支付宝网页组件
            selectPayType(PAY_TYPE_ALI)
        }
        if (!entity.wechatVisible && !entity.wechatQrVisible && !entity.aliVisible) { //微信支付不可用，支付宝web不可用，选择支付宝扫码
            selectPayType(PAY_TYPE_ALI_QR)
        }

        // The adapter is created only here, so any voucher handler that runs before init has no
        // adapter to use.
        mVoucherAdapter = VoucherAdapter(this, entity.voucher_list)
        mListVoucher.adapter = mVoucherAdapter

        // The tv_to_smc link is hidden when coin payment is hidden. Otherwise it shows only when
        // is_card is false and a card exists.
        val tvToSmc = findView<TextView>("tv_to_smc")
        tvToSmc.setVisibleOrGone(entity.platCoinVisible)
        if (!entity.platCoinVisible) {
            tvToSmc.visibility = View.GONE
        } else {
            tvToSmc.visibility = View.VISIBLE
            //设置体验卡
            tvToSmc.setVisibleOrGone(!entity.is_card && entity.card.isNotEmpty())
        }
        // The label uses the first card's daily amount whenever the card list is non-empty.
        if (!entity.card.isEmpty()) {
            tvToSmc.text = "每天领${entity.card[0].day_send_currency}平台币"
        }
    }


    /**
     * Runs on every loadPayUrl, so each payment page starts without cached content or back
     * history.
     */
    private fun initWebView() {

        mWebView.clearCache(true)
        mWebView.clearHistory()

        //Webview控件设置
        val mWebSettings = mWebView.settings
        // JavaScript has to stay on for the page bridge and for getPayStatus's evaluateJavascript.
        mWebSettings.javaScriptEnabled = true
        //允许js自动打开新窗口
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        // Always fetches from the network, never from cache.
        mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        //关闭缩放
        mWebSettings.builtInZoomControls = false

        //隐藏缩放工具
        mWebSettings.displayZoomControls = false

        // Fits wide pages to the dialog's width.
        mWebSettings.loadWithOverviewMode = true
        mWebSettings.useWideViewPort = true


        //允许访问文件数据
        mWebSettings.allowFileAccess = true


        mWebView.isDrawingCacheEnabled = false


        //设置允许启动storage(localStorage)
        mWebSettings.domStorageEnabled = true


        mWebSettings.databaseEnabled = true //开启 database storage API 功能

        // A later call turns this off again, so application caches end up disabled.
        mWebSettings.setAppCacheEnabled(true) //开启 Application Caches 功能

        //保存密码
        mWebSettings.savePassword = true


        // safeBrowsingEnabled exists only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            mWebSettings.safeBrowsingEnabled = false
        }
        mWebSettings.textZoom = 100


        mWebSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS


        // Pages loaded from file URLs cannot reach other file or cross-origin content.
        if (Build.VERSION.SDK_INT >= 16) {
            mWebSettings.allowFileAccessFromFileURLs = false
            mWebSettings.allowUniversalAccessFromFileURLs = false
        }
        mWebSettings.allowContentAccess = true

        //关闭 Application Caches 功能
        mWebSettings.setAppCacheEnabled(false)

        // mixedContentMode exists from API 21. Here it blocks http resources on https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW //Android 5.0 https页面不加载http资源
        }

        //建立JS交互
        mWebView.addJavascriptInterface(SdkRepositoryInterface.getInstance(), "Android")


        // Navigation is routed through CustomerWebClient, which decides what loads in the WebView
        // and what goes to other apps.
        mWebView.webViewClient = CustomerWebClient()
    }

    private fun getPayStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript exists from API 19. The page's getPayStatus result goes to
            // PayStatusCallback, and older devices skip the query.
            mWebView.evaluateJavascript("javascript:getPayStatus()", PayStatusCallback)
        }
    }

    /**
     * Declared as an inner class so it can read mPayUrl and start activities.
     */
    private inner class CustomerWebClient : WebViewClient() {


        /**
         * API 24+ overload. The String overload below serves older versions with the same rule.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Links are loaded inside the WebView only if they are http or https, do not end in
            // .apk and have the same host as mPayUrl.
            val u = request.url.toString()

            //支付页域名内的http(s)页面在WebView内加载，其余交给外部应用
            if ((u.startsWith("http:") || u.startsWith("https:")) && !u.endsWith(".apk") && SdkRepositoryInterface.isSameHost(u, mPayUrl)) {
                view.loadUrl(u)
            } else {
                //避免崩溃
                try {
                    // Any other link goes to an external app. A missing handler throws, and the
                    // exception is caught and printed.
                    val intent = Intent(Intent.ACTION_VIEW, request.url)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            // Returning true stops the WebView's own handling, because every case is already dealt
            // with above.
            return true
        }


        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Any certificate error cancels the load.
            handler?.cancel()
        }


        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            // Same rule as the API 24+ overload, using the raw URL string.
            if ((url.startsWith("http:") || url.startsWith("https:")) && !url.endsWith(".apk") && SdkRepositoryInterface.isSameHost(url, mPayUrl)) {
                view.loadUrl(url)
            } else {
                //避免崩溃
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return true
        }
    }
}

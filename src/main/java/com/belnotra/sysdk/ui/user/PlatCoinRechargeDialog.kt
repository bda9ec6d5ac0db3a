/*
 * Lets the user buy platform coins and optionally a savings card inside one dialog. Denominations
 * arrive from the server and fill six amount tiles, and the user either taps a tile or types an
 * amount, then picks a pay type. pay() signs the denomination, payable amount, discount and pay
 * type with MD5, posts the order, and swaps the pay panel for an embedded WebView that loads the
 * returned URL. CustomerWebClient keeps same-host http(s) pages inside the WebView and passes
 * every other URL to the system. The public vars mDenomination, mNeedPayAmount, mDiscount and
 * mSelectCardEntity hold the current choice, the listener objects are built with this dialog, and
 * pay() reads that choice.
 */
package com.belnotra.sysdk.ui.user

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.DenominationEntity
import com.belnotra.sysdk.entity.PayInitEntity
import com.belnotra.sysdk.entity.PlatCoinRechargeEntity
import com.belnotra.sysdk.entity.SMCEntity
import com.belnotra.sysdk.ext.addTextChangedListenerDsl
import com.belnotra.sysdk.ext.gone
import com.belnotra.sysdk.ext.invisible
import com.belnotra.sysdk.ext.setVisibleOrGone
import com.belnotra.sysdk.ext.visible
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient
import com.belnotra.sysdk.ui.adapter.SmcAdapter
import com.belnotra.sysdk.ui.base.BaseDialog
import com.belnotra.sysdk.ui.pay.SdkRepositoryInterface
import com.belnotra.sysdk.utils.AppUtils
import com.belnotra.sysdk.utils.LogUtils
import com.belnotra.sysdk.utils.Logger
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.ResourceUtils
import com.belnotra.sysdk.utils.ScreenUtils
import com.belnotra.sysdk.widget.PlatCoinAmountSelectView

/**
 * BaseDialog supplies the layout by name, the dialog size, and the initView, initListener and
 * initData hooks that this class fills in.
 */
class PlatCoinRechargeDialog : BaseDialog() {
    companion object {
        /**
         * The pay type codes are sent as payType both in the order request and in its signature;
         * mCurrentPayType starts as PAY_TYPE_WECHAT.
         */
        private const val PAY_TYPE_PLAT_COIN = 10
        private const val PAY_TYPE_WECHAT = 4
        private const val PAY_TYPE_WECHAT_QR = 3
        private const val PAY_TYPE_ALI = 2
        private const val PAY_TYPE_ALI_QR = 1

        private const val KEY_PAY_PARAMS = "key_pay_params"

        /**
         * Packs every value into arguments. initListener reads "hint_amount" and prefills the
         * field when it is above 0, handleSMCData reads "goodsPrice" and "key_pay_entity", and
         * handleDenomination reads "toSmcPage". For example, newInstance(30f, false, payInitEntity
         * = e) stores goodsPrice as 0, so no shortfall is computed.
         */
        fun newInstance(
            amount: Float,
            toSmcPage: Boolean,
            goodsPrice: Float = 0f,
            payInitEntity: PayInitEntity?
        ):
                PlatCoinRechargeDialog {
            return PlatCoinRechargeDialog()
                .apply {
                    arguments = Bundle().apply {
                        putFloat("hint_amount", amount)
                        putFloat("goodsPrice", goodsPrice)
                        putBoolean("toSmcPage", toSmcPage)
                        putSerializable("key_pay_entity", payInitEntity)
                    }
                }
        }
    }

    /**
     * Invoked from onDismiss after the base class handles the dismissal.
     */
    private var mDismissListener: (() -> Unit)? = null
    private var mOrderId: String? = null
    /**
     * URL of the current pay page; CustomerWebClient compares each navigation's host against it.
     */
    private var mPayUrl: String? = null
    private var mCurrentPayType = PAY_TYPE_WECHAT
    /**
     * Lets onResume skip the panel switch on the first resume, so only later resumes restore the
     * pay panel.
     */
    private var mIsFirst = true
    /**
     * mNeedPayAmount is the money charged, mDenomination is the coin amount, and mDiscount is read
     * in tenths (9.5 means 95%).
     */
    var mNeedPayAmount: Float = 0f
    var mDiscount: Float = 0f
    var mDenomination: Float = 0f
    /**
     * Must be set by handleDenomination before any tile click runs, because the click handlers
     * index it directly.
     */
    lateinit var mDenominationList: List<DenominationEntity>
    var mSelectCardEntity: SMCEntity? = null

    /**
     * Each view lookup is lazy and resolved through findView on first access, so these must not be
     * touched before the dialog's view exists.
     */
    private val mAmount0 by lazy {
        findView("mw_as_0") as PlatCoinAmountSelectView
    }

    private val mAmount1 by lazy {
        findView("mw_as_1") as PlatCoinAmountSelectView
    }

    private val mAmount2 by lazy {
        findView("mw_as_2") as PlatCoinAmountSelectView
    }

    private val mAmount3 by lazy {
        findView("mw_as_3") as PlatCoinAmountSelectView
    }

    private val mAmount4 by lazy {
        findView("mw_as_4") as PlatCoinAmountSelectView
    }

    private val mAmount5 by lazy {
        findView("mw_as_5") as PlatCoinAmountSelectView
    }

    private val mIvWechatChecked by lazy {
        findView("mw_iv_wechat_checked") as ImageView
    }
    private val mIvWechatQrChecked by lazy {
        findView("mw_iv_wechat_qr_checked") as ImageView
    }
    private val mIvAliChecked by lazy {
        findView("mw_iv_ali_checked") as ImageView
    }
    private val mIvAliQrChecked by lazy {
        findView("mw_iv_ali_qr_checked") as ImageView
    }
    private val mWebView by lazy {
        findView("mw_webView") as WebView
    }
    private val mLlWebContent by lazy {
        findView("mw_fl_webview_content") as LinearLayout
    }
    private val mLlPayContent by lazy {
        findView("mw_ll_pay_content") as LinearLayout
    }
    val mLlPayCoinContent by lazy {
        findView("mw_ll_plat_coin_content") as LinearLayout
    }
    val mLlSmcContent by lazy {
        findView("mw_ll_smc_content") as LinearLayout
    }
    val mTvState by lazy {
        findView("mw_tv_state") as TextView
    }
    val mTvPlatCoinNeedPayAmount by lazy {
        findView("mw_tv_need_pay_amount") as TextView
    }
    val mwTvPaySmcTips by lazy {
        findView("mw_tv_pay_smc_tips") as TextView
    }
    val mTvTitle by lazy {
        findView("mw_tv_title") as TextView
    }
    val mTvSaveMoney by lazy {
        findView("tv_save_money") as TextView
    }
    val mTvToSmc by lazy {
        findView("tv_to_smc") as TextView
    }

    val mEtAmount by lazy {
        findView("mw_et_amount") as EditText
    }

    private val mLvSmc by lazy {
        findView("mw_ll_smc_list") as ListView
    }

    private val mTvRuleTitle by lazy {
        findView("mw_tv_rule_title") as TextView
    }

    private val mTvRule by lazy {
        findView("mw_tv_rule") as TextView
    }

    /**
     * Kept in tile order so that index i lines up with denomination i in handleDenomination.
     */
    private val mAmountViewList: ArrayList<PlatCoinAmountSelectView> by lazy {
        ArrayList()
    }

    private val mRLWebViewTitle by lazy {
        findView("mw_rl_webview_title") as RelativeLayout
    }

    val mTvSmcPayAmount by lazy {
        findView("mw_tv_smc_pay_amount") as TextView
    }

    val mTvSmcPayValue by lazy {
        findView("mw_tv_smc_pay_value") as TextView
    }

    private val mTvSmcConfirm by lazy {
        findView("mw_tv_smc_select_confirm") as TextView
    }

    val mTvSmcSelectType by lazy {
        findView("mw_tv_ls") as TextView
    }

    /**
     * SCREEN_TYPE 1 selects the landscape layout; any other value selects the portrait layout.
     */
    override fun getLayoutName(): String {
        return if (SdkConstants.SCREEN_TYPE == 1) "mw_dialog_plat_coin_recharge_landscape"
        else {
            "mw_dialog_plat_coin_recharge_portrait"
        }
    }

    /**
     * Landscape width is 300dp × 1.5 (at a density of 2, 600px gives 900px). Otherwise it is 92%
     * of the screen width, truncated (1080px gives 993px).
     */
    override fun getDialogWidth(): Int {
        return when (SdkConstants.SCREEN_TYPE) {
            1 -> (ScreenUtils.dp2px(mActivity, 300f) * 1.5f).toInt()
            else -> (ScreenUtils.getScreenWidth(mActivity) * 0.92f).toInt()
        }
    }

    /**
     * Landscape uses a fixed 300dp height; portrait wraps its content.
     */
    override fun getDialogHeight(): Int {
        return when (SdkConstants.SCREEN_TYPE) {
            1 -> ScreenUtils.dp2px(mActivity, 300f)
            else -> {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Fills mAmountViewList in tile order. The pay panel stays hidden and the state text shows
     * until handleDenomination swaps them.
     */
    override fun initView() {
        mAmountViewList.add(mAmount0)
        mAmountViewList.add(mAmount1)
        mAmountViewList.add(mAmount2)
        mAmountViewList.add(mAmount3)
        mAmountViewList.add(mAmount4)
        mAmountViewList.add(mAmount5)
        mLlPayContent.invisible()
        mLlWebContent.gone()
        mTvState.visible()
        dialog?.window?.setBackgroundDrawable(null)
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setDismissListener(l: () -> Unit): PlatCoinRechargeDialog {
        mDismissListener = l
        return this
    }

    /**
     * Returns early when the type is unchanged. Otherwise exactly one of the four check icons gets
     * the selected drawable and the other three get the normal one.
     */
    private fun selectPayType(newPayType: Int) {
        if (mCurrentPayType == newPayType) return
        mCurrentPayType = newPayType
        mIvWechatChecked.setImageResource(
            ResourceUtils.getDrawableId(
                mActivity,
                if (newPayType == PAY_TYPE_WECHAT) "mw_ic_pay_selected" else "mw_ic_pay_select_nor"
            )
        )
        mIvWechatQrChecked.setImageResource(
            ResourceUtils.getDrawableId(
                mActivity,
                if (newPayType == PAY_TYPE_WECHAT_QR) "mw_ic_pay_selected" else "mw_ic_pay_select_nor"
            )
        )
        mIvAliChecked.setImageResource(
            ResourceUtils.getDrawableId(
                mActivity,
                if (newPayType == PAY_TYPE_ALI) "mw_ic_pay_selected" else "mw_ic_pay_select_nor"
            )
        )
        mIvAliQrChecked.setImageResource(
            ResourceUtils.getDrawableId(
                mActivity,
                if (newPayType == PAY_TYPE_ALI_QR) "mw_ic_pay_selected" else "mw_ic_pay_select_nor"
            )
        )
    }

    override fun initListener() {
        // When the savings card panel is showing, back returns to the coin panel and restores its
        // title instead of closing.
        setClickListener("mw_iv_back") {
            if (mLlSmcContent.visibility == View.VISIBLE) {
                mLlSmcContent.invisible()
                mLlPayCoinContent.visible()
                mTvTitle.text = "充值平台币"
            } else {
                dismissAllowingStateLoss()
            }
        }
        setClickListener("mw_ll_wechat") {
            selectPayType(PAY_TYPE_WECHAT)
        }
        setClickListener("mw_ll_wechat_qr") {
            selectPayType(PAY_TYPE_WECHAT_QR)
        }
        setClickListener("mw_ll_ali") {
            selectPayType(PAY_TYPE_ALI)
        }
        setClickListener("mw_ll_ali_qr") {
            selectPayType(PAY_TYPE_ALI_QR)
        }

        // setSelectAmount clears all tiles before the tile marks itself, so the order matters.
        // When the amount equals the current mDenomination, setSelectAmount returns without
        // resetting and only the tile is marked.
        setClickListener("mw_as_0") {
            setSelectAmount(mDenominationList[0])
            mAmount0.setSelect(true)
        }
        setClickListener("mw_as_1") {
            setSelectAmount(mDenominationList[1])
            mAmount1.setSelect(true)
        }
        setClickListener("mw_as_2") {
            setSelectAmount(mDenominationList[2])
            mAmount2.setSelect(true)
        }
        setClickListener("mw_as_3") {
            setSelectAmount(mDenominationList[3])
            mAmount3.setSelect(true)
        }
        setClickListener("mw_as_4") {
            setSelectAmount(mDenominationList[4])
            mAmount4.setSelect(true)
        }
        setClickListener("mw_as_5") {
            setSelectAmount(mDenominationList[5])
            mAmount5.setSelect(true)
        }

        setClickListener("mw_tv_pay") {
            pay()
        }

        setClickListener("mw_pay_iv_back") {
            dismissAllowingStateLoss()
        }

        // getFloat gives 0 when the key is missing. A hint of 30.5 shows "30" in the field and in
        // the payable text, while mDenomination keeps 30.5.
        val needAmount = arguments?.getFloat("hint_amount") ?: 0f
        if (needAmount > 0) {
            resetAllSelectAmountView()
            LogUtils.i("resetAllSelectAmountView->" + needAmount.toInt())
            mDenomination = needAmount
            mNeedPayAmount = needAmount
            mEtAmount.setText(mDenomination.toInt().toString())
            mTvPlatCoinNeedPayAmount.text = "¥" + mNeedPayAmount.toInt() + "元"
            mEtAmount.requestFocus()
            mEtAmount.setSelection(mEtAmount.length())
        }

        mEtAmount.setOnClickListener { mEtAmount.isCursorVisible = true }
        // When the field gains focus, all tiles are deselected and the denomination is re-read
        // from the field; empty or non-numeric text gives 0.
        mEtAmount.setOnFocusChangeListener { _, hasFocus ->
            LogUtils.i("addTextChangedListenerDsl:$hasFocus")

            mEtAmount.isCursorVisible = hasFocus

            if (hasFocus) {
                // 输入框获取焦点后，其他面额选择框需要取消选中
                resetAllSelectAmountView()

                val amountString = mEtAmount.text.toString()
                mDenomination = amountString.trim().toFloatOrNull() ?: 0f
            }
        }

        // Typing is handled by AmountTextChangedListener, which receives this dialog.
        mEtAmount.addTextChangedListenerDsl(AmountTextChangedListener(this))
    }

    /**
     * On every resume after the first, the PAY_TYPE_WECHAT flow hides the web panel and shows the
     * pay panel again. The coin balance is refreshed on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (!mIsFirst) {
            if (mCurrentPayType == PAY_TYPE_WECHAT) {
                // 跳转微信后，需要显示支付界面
                mLlWebContent.gone()
                mLlPayContent.visible()
            }
        }
        refreshPlatCoinNum()
        mIsFirst = false
    }

    /**
     * The string to sign is appid, channel and uid joined as query pairs, with CLIENT_KEY appended
     * directly and no separator. A missing user makes the uid read "null".
     * PlatCoinNumRequestCallback handles the response.
     */
    private fun refreshPlatCoinNum() {
        val tempSign = "appid=${SdkConstants.APP_ID}" +
                "&channel=${SdkConstants.getChannelId()}" +
                "&uid=${UserHelper.getUserInfo()?.uid}" +
                SdkConstants.CLIENT_KEY
        val sign = MD5Util.getMD5(tempSign)
        Network.request(
            PlatCoinNumRequestCallback(
                this,
                sign
            )
        )
    }

    /**
     * Only PAY_TYPE_WECHAT checks for the installed app; the QR types skip that check. An order
     * needs either a positive denomination or a selected card.
     */
    private fun pay() {
        if (mCurrentPayType == PAY_TYPE_WECHAT) {
            if(!AppUtils.isWeixinAvilible(mActivity)){
                showToast("请安装最新版微信")
                return
            }
        }
        if (mDenomination <= 0 && mSelectCardEntity == null) {
            showToast("请选择或者输入要充值的面额")
            return
        }
        // The signature covers the same values sent as parameters, in a fixed order. Floats are
        // written by their default string form, so 30f becomes "30.0" both here and in the
        // request.
        val tempSign = "appid=${SdkConstants.APP_ID}" +
                "&channel=${SdkConstants.getChannelId()}" +
                "&uid=${UserHelper.getUserInfo()?.uid}" +
                "&denomination=${mDenomination}" +
                "&amount=${mNeedPayAmount}" +
                "&discount=${mDiscount}" +
                "&payType=${mCurrentPayType}" +
                SdkConstants.CLIENT_KEY
        val sign = MD5Util.getMD5(tempSign)

        // cardId falls back to "0" when no card is selected. Failures go to PayFailureHandler, and
        // success stores the order id and opens the pay URL.
        request(RetrofitClient.api.platCoinPay(
            amount = mNeedPayAmount.toString(),
            denomination = mDenomination.toString(),
            discount = mDiscount.toString(),
            payType = mCurrentPayType,
            cardId = (mSelectCardEntity?.id ?: "0"),
            sign = sign
            ),
            errorBlock = PayFailureHandler(this)){
            mOrderId = it.orderID
            loadPayUrl(it.url)
        }

    }

    /**
     * Example: amount 100 with discount 9.5 gives 100 × 0.95 = 95, and a card priced 15 adds up to
     * 110. A discount of 0 charges the full denomination.
     */
    private fun setSelectAmount(denominationEntity: DenominationEntity) {
        val newAmount = denominationEntity.amount
        if (newAmount == mDenomination) return
        resetAllSelectAmountView()
        // Clearing the field fires its text watcher. The discount, denomination and payable amount
        // are assigned after this line.
        mEtAmount.setText("")
        mEtAmount.isCursorVisible = false
        mDiscount = denominationEntity.discount
        mDenomination = newAmount
        val cardPrice = (mSelectCardEntity?.price?.toFloat() ?: 0f)
        mNeedPayAmount = cardPrice + if (mDiscount > 0) mDenomination * (mDiscount / 10) else mDenomination

        // The integer form is shown only when the amount is at least 1 and no card is chosen. With
        // a card the float is shown, e.g. "¥110.0元".
        mTvPlatCoinNeedPayAmount.text =
            if (mNeedPayAmount >= 1 && mSelectCardEntity == null) "¥${mNeedPayAmount.toInt()}元"
            else
                "¥${mNeedPayAmount}元"

        if (mSelectCardEntity != null) {
            mwTvPaySmcTips.visible()
            mwTvPaySmcTips.text = "省钱卡费用￥${mSelectCardEntity?.price}同订单支付"
        }
    }

    fun resetAllSelectAmountView() {
        mAmount0.setSelect(false)
        mAmount1.setSelect(false)
        mAmount2.setSelect(false)
        mAmount3.setSelect(false)
        mAmount4.setSelect(false)
        mAmount5.setSelect(false)
    }

    /**
     * Stores mPayUrl before loading, so the first in-page navigation already has a host to compare
     * against. initWebView runs on every call, once for each order.
     */
    private fun loadPayUrl(url: String) {
        // 仅支付宝支付显示这个标题
        mRLWebViewTitle.setVisibleOrGone(mCurrentPayType == PAY_TYPE_ALI)

        mLlPayContent.invisible()
        mLlWebContent.visible()
        initWebView()

        mPayUrl = url
        mWebView.loadUrl(url)
    }

    /**
     * Clearing cache and history first means the back stack holds no page from an earlier order.
     */
    private fun initWebView() {
        mWebView.clearCache(true)
        mWebView.clearHistory()

        val settings: WebSettings = mWebView.settings
        settings.javaScriptEnabled = true  //允许使用js
        settings.javaScriptCanOpenWindowsAutomatically = true // 可以自动打开窗口
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        /**
         * LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
         * LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
         * LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
         * LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
         */

        settings.builtInZoomControls = false //是否使用 WebView的缩放机制
        settings.displayZoomControls = false

        settings.loadWithOverviewMode = true //是否缩放到WebView的大小

        // 支持viewport属性
        settings.useWideViewPort = true

        settings.allowFileAccess = true // 是否可以访问文件

        mWebView.isDrawingCacheEnabled = false // 不启用绘图缓存

        settings.domStorageEnabled = true // 是否开启 DOM storage API 功能
        settings.databaseEnabled = true   //是否开启数据库缓存API功能

        //启用数据缓存
        settings.setAppCacheEnabled(true)
        settings.savePassword = true

        // 关闭安全浏览检查
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = false
        }

        //key-web控制字体,value- 单位px
        settings.textZoom = 100

        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false)
            settings.setAllowUniversalAccessFromFileURLs(false)
        }
        // 允许访问content URL
        settings.allowContentAccess = true
        //不缓存
        settings.setAppCacheEnabled(false)
        //5.0以上不加载http和https混合的页面(5.0以下默认允许，5.0+ 默认禁止)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // Page JavaScript reaches the SdkRepositoryInterface instance under the name "Android".
        val payInterface = SdkRepositoryInterface.getInstance()
        // 平台通信，closePlatformPay关闭本弹窗
        mWebView.addJavascriptInterface(payInterface, "Android")
        // 页面跳转处理
        mWebView.webViewClient = CustomerWebClient()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mDismissListener?.invoke()
    }

    /**
     * Starts the denomination request, then applies the card data from arguments right away,
     * without waiting for the response.
     */
    override fun initData() {
        getDenominationList()
        handleSMCData()
    }

    /**
     * Returns when no PayInitEntity was passed. Example: a balance of 20 and a goodsPrice of 50
     * set the denomination and payable amount to 30, and the field shows "30".
     */
    private fun handleSMCData() {

        val payInitEntity = arguments?.getSerializable("key_pay_entity") as? PayInitEntity ?: return

        val goodsPrice = arguments?.getFloat("goodsPrice") ?: 0f
        // 应该支付的金额减去账户平台币数，就是要充值的平台币数
        if (payInitEntity.platform_money < goodsPrice) {
            mDenomination = goodsPrice - payInitEntity.platform_money
            mNeedPayAmount = mDenomination
            mEtAmount.setText(mNeedPayAmount.toInt().toString())
        }

        // The savings card entry appears only when the user holds no card and at least one card is
        // offered. Its text uses the first card's day_send_currency.
        if (!payInitEntity.is_card && payInitEntity.card.isNotEmpty()) {
            findView<View>("mw_div").visible()
            val llToSmc = findView("mw_ll_to_smc") as LinearLayout
            llToSmc.visible()
            mTvToSmc.text = "每天领${payInitEntity.card[0].day_send_currency}平台币"
            llToSmc.setOnClickListener {
                mLlPayCoinContent.invisible()
                mLlSmcContent.visible()
                mTvTitle.text = "省钱卡"
            }
        }

        (findView("mw_tv_plat_coin_num") as TextView).text = "${payInitEntity.platform_money}"


        // SmcItemClickListener and SmcConfirmClickListener each receive the shared adapter, the
        // entity and this dialog.
        val adapter = SmcAdapter(mActivity, payInitEntity.card)
        mLvSmc.adapter = adapter
        mLvSmc.onItemClickListener = SmcItemClickListener(adapter, payInitEntity, this)

        mTvSmcConfirm.setOnClickListener(SmcConfirmClickListener(adapter, payInitEntity, this))

        // Each week-type card overwrites the summary texts, so the last one in the list wins.
        for (smcEntity in payInitEntity.card) {
            if (smcEntity.isWeekType) {
                mTvSmcSelectType.text = "周卡："
                mTvSmcPayAmount.text = "¥${smcEntity.first_send_currency}元"
                mTvSmcPayValue.text = "省钱卡费用￥${smcEntity.price}同订单支付"
            }
        }
    }

    /**
     * Signs appid and uid (empty when there is no user) followed by CLIENT_KEY; unlike the other
     * requests, the channel is left out. DenominationFailureHandler handles errors.
     */
    fun getDenominationList() {
        val tempSign = "appid=${SdkConstants.APP_ID}&uid=${UserHelper.getUserInfo()?.uid ?: ""}${SdkConstants.CLIENT_KEY}"
        val sign = MD5Util.getMD5(tempSign)

        request(RetrofitClient.api.getDenominationList(sign = sign),
            DenominationFailureHandler(this), false){
            handleDenomination(it)
        }
    }

    /**
     * The denomination list must not hold more than six entries, since each index maps into
     * mAmountViewList. Amounts are truncated for display, so 6.5 shows as "6".
     */
    private fun handleDenomination(data: PlatCoinRechargeEntity) {
        mDenominationList = data.denomination
        mTvState.gone()
        mLlPayContent.visible()
        data.denomination.forEachIndexed { index, denominationEntity ->
            mAmountViewList[index].setAmount(denominationEntity.amount.toInt().toString())
            mAmountViewList[index].setDiscount(denominationEntity.discount)
        }

        // The !! is safe here because newInstance always sets arguments.
        if (arguments!!.getBoolean("toSmcPage")) {
            mLlPayCoinContent.invisible()
            mLlSmcContent.visible()
            mTvTitle.text = "省钱卡"
        }

        // A null or empty explain_text hides both rule views; any other value is rendered as HTML.
        data.explain_text?.let {
            if (it.isNotEmpty()) {
                mTvRule.visible()
                mTvRuleTitle.visible()
                mTvRule.text = Html.fromHtml(it)
            } else {
                mTvRule.gone()
                mTvRuleTitle.gone()
            }
        } ?: run {
            mTvRule.gone()
            mTvRuleTitle.gone()
        }
    }

    /**
     * 处理支付页面内的跳转及证书错误
     */
    private inner class CustomerWebClient : WebViewClient() {

        /**
         * A URL stays in the WebView only if it is http or https, does not end in ".apk", and has
         * the same host as mPayUrl. Anything else, such as a custom-scheme link or another host,
         * goes to ACTION_VIEW. Returning true in every case stops the WebView from navigating on
         * its own.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url: String = request.url.toString()
            Logger.i("shouldOverrideUrlLoading", url)
            // 非http(s)地址、apk地址或支付页域名以外的网页交由系统打开
            if ((url.startsWith("http:") || url.startsWith("https:")) && !url.endsWith(".apk") && SdkRepositoryInterface.isSameHost(url, mPayUrl)) {
                view.loadUrl(url)
                return true
            }
            try {
                // 支付页面会跳转微信、支付宝等外部应用，所以在此需要拦截url
                val intent = Intent(Intent.ACTION_VIEW, request.url)
                // When no activity can handle the URL, the exception is caught and printed, and
                // the page stays where it is.
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * Older string-based callback; it applies the same rule as the request-based one above.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            Logger.i("shouldOverrideUrlLoading", url)
            if ((url.startsWith("http:") || url.startsWith("https:")) && !url.endsWith(".apk") && SdkRepositoryInterface.isSameHost(url, mPayUrl)) {
                webView.loadUrl(url)
                return true
            }
            try {
                // 支付页面会跳转微信、支付宝等外部应用，所以在此需要拦截url
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }


        /**
         * Cancelling stops the page from loading whenever certificate validation fails.
         */
        override fun onReceivedSslError(
            webView: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // 证书校验失败时不继续加载
            handler?.cancel()
        }
    }

    /**
     * The base view is torn down first, then the WebView is released.
     */
    override fun onDestroyView() {
        // 视图销毁时一并释放WebView
        super.onDestroyView()
        destroyWebView()
    }

    /**
     * Detaches the WebView from its parent and loads a blank page to stop page scripts, then
     * clears its state. destroy() comes last, after which the instance must not be used.
     */
    private fun destroyWebView() {
        mWebView.let { webView: WebView ->
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.clearCache(true)
            webView.clearFormData()
            webView.clearMatches()
            webView.clearSslPreferences()
            webView.clearDisappearingChildren()
            webView.loadUrl("about:blank")
            webView.stopLoading()

            webView.settings.javaScriptEnabled = false
            webView.removeAllViewsInLayout()
            webView.removeAllViews()
            webView.clearHistory()
            webView.clearView()
            webView.freeMemory()
            webView.destroy()
        }
    }
}

package com.belnotra.sysdk.http

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.ActivityDataEntity
import com.belnotra.sysdk.entity.ActivityEntity
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.CancelAccountEntity
import com.belnotra.sysdk.entity.FanLiEntity
import com.belnotra.sysdk.entity.GiftDataEntity
import com.belnotra.sysdk.entity.GiftEntity
import com.belnotra.sysdk.entity.InitEntity
import com.belnotra.sysdk.entity.KFEntity
import com.belnotra.sysdk.entity.KaiFuDataEntity
import com.belnotra.sysdk.entity.MapEntity
import com.belnotra.sysdk.entity.PayDataEntity
import com.belnotra.sysdk.entity.PayEntity
import com.belnotra.sysdk.entity.PayInitEntity
import com.belnotra.sysdk.entity.PlatCoinRechargeEntity
import com.belnotra.sysdk.entity.RedPointNewEntity
import com.belnotra.sysdk.entity.SmallUserInfoEntity
import com.belnotra.sysdk.entity.SmallUsername
import com.belnotra.sysdk.entity.TaskEntity
import com.belnotra.sysdk.entity.UserInfo
import com.belnotra.sysdk.entity.VoucherCard
import com.belnotra.sysdk.entity.WXPayQueryEntity
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * SDK 接口。公共参数（appid、channel、system、machine_code 等）由 ParamInterceptor 补全；
 * 签名里有而调用处不传的参数（uid、token、app_uid、username）取当前登录用户。
 */
interface ApiService {

    // ---------------- 账号与登录 ----------------

    // 账号密码登录
    @POST("sdk/login")
    @FormUrlEncoded
    fun login(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("sign") sign: String
    ): Call<BaseResp<UserInfo>>

    // 授权登录（自动登录）
    @POST("sdk/authLogin")
    @FormUrlEncoded
    fun authLogin(
        @Field("uid") uid: String,
        @Field("token") token: String,
        @Field("sign") sign: String
    ): Call<BaseResp<UserInfo>>

    // 短信验证码登录
    @POST("sdk/codeLogin")
    @FormUrlEncoded
    fun codeLogin(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("sign") sign: String
    ): Call<BaseResp<UserInfo>>

    // 用户名注册
    @POST("sdk/usernameRegister")
    @FormUrlEncoded
    fun usernameRegister(
        @Field("username") username: String,
        @Field("password") password: String
    ): Call<BaseResp<UserInfo>>

    // 一键注册
    @POST("sdk/oneKeyRegister")
    @FormUrlEncoded
    fun oneKeyRegister(@Field("password") password: String): Call<BaseResp<UserInfo>>

    // 手机号注册
    @POST("sdk/mobileRegister")
    @FormUrlEncoded
    fun mobileRegister(
        @Field("code") code: String,
        @Field("mobile") mobile: String,
        @Field("password") password: String
    ): Call<BaseResp<UserInfo>>

    // 发送短信验证码，type 见 Constant.SMS_TYPE_*
    @POST("sdk/sendSms")
    @FormUrlEncoded
    fun sendSms(
        @Field("mobile") mobile: String,
        @Field("type") type: Int,
        @Field("sign") sign: String
    ): Call<BaseResp<Any>>

    // 找回密码
    @POST("sdk/recoverPwd")
    @FormUrlEncoded
    fun recoverPwd(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String,
        @Field("sign") sign: String
    ): Call<BaseResp<Any>>

    // 验证码登录后设置密码
    @POST("sdk/setPwd")
    @FormUrlEncoded
    fun setPwd(
        @Field("id") id: String,
        @Field("password") password: String,
        @Field("token") token: String,
        @Field("sign") sign: String
    ): Call<BaseResp<Any>>

    // 修改密码
    @POST("sdk/modifyPwd")
    @FormUrlEncoded
    fun modifyPwd(
        @Field("old_password") old_password: String,
        @Field("password") password: String,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("token") token: String = UserHelper.getUserInfo()?.token ?: ""
    ): Call<BaseResp<Any>>

    // 绑定手机，isChange = 1 为换绑
    @POST("sdk/bindMobile")
    @FormUrlEncoded
    fun bindMobile(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("isChange") isChange: Int,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: ""
    ): Call<BaseResp<Any>>

    // 解绑手机（换绑前校验原手机）
    @POST("sdk/unBindMobile")
    @FormUrlEncoded
    fun unBindMobile(
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: ""
    ): Call<BaseResp<Any>>

    // 实名认证，返回实名状态：0 已实名，1 实名中
    @POST("sdk/realName")
    @FormUrlEncoded
    fun realName(
        @Field("real_name") real_name: String,
        @Field("id_card") id_card: String,
        @Field("sign") sign: String,
        @Field("app_uid") app_uid: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: ""
    ): Call<BaseResp<Int>>

    // 小号登录
    @POST("sdk/smallUsernameLogin")
    @FormUrlEncoded
    fun smallUsernameLogin(
        @Field("app_uid") app_uid: String,
        @Field("state") state: String? = null,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("token") token: String = UserHelper.getUserInfo()?.token ?: ""
    ): Call<BaseResp<SmallUserInfoEntity>>

    // 添加小号，返回全部小号
    @POST("sdk/addSmallUsername")
    @FormUrlEncoded
    fun addSmallUsername(
        @Field("uid") uid: String,
        @Field("nick_name") nick_name: String,
        @Field("sign") sign: String
    ): Call<BaseResp<List<SmallUsername>>>

    // 下线上报
    @POST("sdk/reportOffline")
    @FormUrlEncoded
    fun reportOffline(
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("app_uid") app_uid: String = UserHelper.getSmallUserInfo()?.app_uid ?: "",
        @Field("token") token: String = UserHelper.getUserInfo()?.token ?: ""
    ): Call<BaseResp<Any>>

    // 游戏时长上报
    @POST("sdk/reportPlayTime")
    @FormUrlEncoded
    fun reportPlayTime(
        @Field("si") si: String,
        @Field("ct") ct: String,
        @Field("duration") duration: Int,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("app_uid") app_uid: String = UserHelper.getSmallUserInfo()?.app_uid ?: "",
        @Field("token") token: String = UserHelper.getUserInfo()?.token ?: ""
    ): Call<BaseResp<Any>>

    // 注销账号状态
    @POST("sdk/getCancelAccountStatus")
    @FormUrlEncoded
    fun getCancelAccountStatus(
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("token") token: String = UserHelper.getUserInfo()?.token ?: ""
    ): Call<BaseResp<CancelAccountEntity>>

    // 申请注销（status = 1）或撤销注销（status = 0）
    @POST("sdk/cancelAccount")
    @FormUrlEncoded
    fun cancelAccount(
        @Field("status") status: Int,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("token") token: String = UserHelper.getUserInfo()?.token ?: ""
    ): Call<BaseResp<Any>>

    // ---------------- 初始化与配置 ----------------

    // SDK 初始化
    @POST("sdk/doInit")
    @FormUrlEncoded
    fun doInit(
        @Field("ext") ext: String,
        @Field("sign") sign: String,
        @Field("version") version: String = SdkConstants.SDK_VERSION
    ): Call<BaseResp<InitEntity>>

    // 支付与上报地址
    @POST("sdk/aMap")
    @FormUrlEncoded
    fun aMap(@Field("appid") appid: String = SdkConstants.APP_ID): Call<BaseResp<MapEntity>>

    // 角色信息上报（地址为 MapEntity.REPORT_DATA）
    @POST
    @FormUrlEncoded
    fun submitRoleInfo(@Url url: String, @FieldMap map: Map<String, String>): Call<BaseResp<Any>>

    // 悬浮球红点
    @POST("sdk/getNewRedPoint")
    @FormUrlEncoded
    fun getNewRedPoint(
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: ""
    ): Call<BaseResp<RedPointNewEntity>>

    // 用户协议（HTML）
    @POST("sdk/getUserAgreement")
    @FormUrlEncoded
    fun getUserAgreement(@Field("appid") appid: String = SdkConstants.APP_ID): Call<BaseResp<String>>

    // 隐私政策（HTML）
    @POST("sdk/getPrivacyPolicy")
    @FormUrlEncoded
    fun getPrivacyPolicy(@Field("appid") appid: String = SdkConstants.APP_ID): Call<BaseResp<String>>

    // 客服信息
    @POST("sdk/getKfInfo")
    @FormUrlEncoded
    fun getKfInfo(@Field("sign") sign: String): Call<BaseResp<KFEntity>>

    // 返利与 VIP 说明（HTML）
    @POST("sdk/getFanLi")
    @FormUrlEncoded
    fun getFanLi(@Field("appid") appid: String = SdkConstants.APP_ID): Call<BaseResp<FanLiEntity>>

    // ---------------- 会员中心 ----------------

    // 开服列表
    @POST("sdk/getKaiFu")
    @FormUrlEncoded
    fun getKaiFu(
        @Field("page") page: Int,
        @Field("sign") sign: String
    ): Call<BaseResp<KaiFuDataEntity>>

    // 活动公告列表
    @POST("sdk/getActivityList")
    @FormUrlEncoded
    fun getActivityList(
        @Field("page") page: Int,
        @Field("sign") sign: String
    ): Call<BaseResp<ActivityDataEntity>>

    // 活动详情
    @POST("sdk/getActivityDetail")
    @FormUrlEncoded
    fun getActivityDetail(
        @Field("activity_id") activity_id: String,
        @Field("sign") sign: String
    ): Call<BaseResp<ActivityEntity>>

    // 标记已读：1、2 活动公告，3 礼包，4 代金券
    @POST("sdk/readActivity")
    @FormUrlEncoded
    fun readActivity(
        @Field("target_id") target_id: String?,
        @Field("type") type: Int,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: ""
    ): Call<BaseResp<Any>>

    // 礼包列表
    @POST("sdk/getGiftList")
    @FormUrlEncoded
    fun getGiftList(
        @Field("page") page: Int,
        @Field("type") type: Int,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("username") username: String = UserHelper.getUserInfo()?.username ?: ""
    ): Call<BaseResp<GiftDataEntity>>

    // 礼包详情
    @POST("sdk/getGiftDetail")
    @FormUrlEncoded
    fun getGiftDetail(
        @Field("pid") pid: String,
        @Field("sign") sign: String,
        @Field("username") username: String = UserHelper.getUserInfo()?.username ?: "",
        @Field("terminal_type") terminal_type: String = "2"
    ): Call<BaseResp<GiftEntity>>

    // 领取礼包，返回礼包码
    @POST("sdk/getGift")
    @FormUrlEncoded
    fun getGift(
        @Field("pid") pid: String,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("username") username: String = UserHelper.getUserInfo()?.username ?: ""
    ): Call<BaseResp<String>>

    // 充值记录
    @POST("sdk/getPayList")
    @FormUrlEncoded
    fun getPayList(
        @Field("page") page: Int,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: ""
    ): Call<BaseResp<PayDataEntity>>

    // 任务列表
    @POST("sdk/getTaskList")
    @FormUrlEncoded
    fun getTaskList(
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("token") token: String = UserHelper.getUserInfo()?.token ?: ""
    ): Call<BaseResp<TaskEntity>>

    // 代金券与省钱卡
    @POST("sdk/getGameVoucherList")
    @FormUrlEncoded
    fun getGameVoucherList(
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("token") token: String = UserHelper.getUserInfo()?.token ?: ""
    ): Call<BaseResp<VoucherCard>>

    // ---------------- 支付与平台币 ----------------

    // 充值初始化
    @POST("sdk/payInit")
    @FormUrlEncoded
    fun payInit(
        @Field("amount") amount: String,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("token") token: String = UserHelper.getUserInfo()?.token ?: ""
    ): Call<BaseResp<PayInitEntity>>

    // 下单
    @POST("sdk/pay")
    @FormUrlEncoded
    fun pay(
        @Field("amount") payMoney: String,
        @Field("productID") productID: String,
        @Field("productNAME") productName: String,
        @Field("serverNAME") serverName: String,
        @Field("serverID") serverID: String,
        @Field("totalPayment") totalPayment: String,
        @Field("extend") extension: String,
        @Field("couponId") couponId: String,
        @Field("couponAmount") couponAmount: String,
        @Field("sign") sign: String,
        @Field("roleID") roleId: String,
        @Field("roleNAME") roleName: String,
        @Field("payType") payChannel: String,
        @Field("payMode") payFrom: String,
        @Field("discount_amount") discount_amount: Float,
        @Field("deviceType") deviceType: String = "1",
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: "",
        @Field("app_uid") app_uid: String = UserHelper.getSmallUserInfo()?.app_uid ?: ""
    ): Call<BaseResp<PayEntity>>

    // 查询订单
    @POST("sdk/payQuery")
    @FormUrlEncoded
    fun payQuery(
        @Field("orderID") orderID: String,
        @Field("sign") sign: String,
        @Field("token") token: String = UserHelper.getUserInfo()?.token ?: ""
    ): Call<BaseResp<WXPayQueryEntity>>

    // H5 支付中心查询订单（地址为 SdkConstants.PAY_QUERY_URL）
    @POST
    @FormUrlEncoded
    fun wxPayQuery(
        @Url url: String,
        @Field("orderID") orderID: String,
        @Field("sign") sign: String
    ): Call<BaseResp<WXPayQueryEntity>>

    // 上报支付异常
    @POST("sdk/submitPayErrorMsg")
    @FormUrlEncoded
    fun submitPayErrorMsg(
        @Field("msg") msg: String,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: ""
    ): Call<BaseResp<Any>>

    // 平台币余额
    @POST("sdk/refreshPlatCoin")
    @FormUrlEncoded
    fun refreshPlatCoin(
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: ""
    ): Call<BaseResp<Int>>

    // 平台币充值面额
    @POST("sdk/getDenominationList")
    @FormUrlEncoded
    fun getDenominationList(
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: ""
    ): Call<BaseResp<PlatCoinRechargeEntity>>

    // 平台币充值下单
    @POST("sdk/platCoinPay")
    @FormUrlEncoded
    fun platCoinPay(
        @Field("amount") amount: String,
        @Field("denomination") denomination: String,
        @Field("discount") discount: String,
        @Field("payType") payType: Int,
        @Field("cardId") cardId: String,
        @Field("sign") sign: String,
        @Field("uid") uid: String = UserHelper.getUserInfo()?.uid ?: ""
    ): Call<BaseResp<PayEntity>>
}

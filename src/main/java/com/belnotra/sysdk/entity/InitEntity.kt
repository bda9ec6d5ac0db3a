package com.belnotra.sysdk.entity

data class InitEntity(
        //隐私协议地址
        val privacy_agreement: String,
        //需要更新标志：1、需要更新；0、不需要更新
        val update: String,
        //需要更新的 APK 地址
        val udpate_url: String,
        //应用 ID
        val appid: String,
        //渠道号
        val channel: String,
        //浮标显示或隐藏：1、显示浮标 0、隐藏浮标
        val isdisplay_buoy: String,
        //是否开启加速：1、开启加速 0、关闭加速
        val is_accelerate: Int,
        //是否显示广告：1、显示广告 0、隐藏广告
        val isdisplay_ad: Int,
        //支付方式：1、H5 支付 0、第三方支付
        val pay_mode: Int,
        //启动页广告图片
        val ad_pic: String,
        //启动页广告链接
        val ad_url: String,
        //用户名
        val username: String,
        //客服QQ
        val qq: String,
        //是否绑定手机号：1、必须绑定 0、不绑定
        val bind_mobile_enabled: Int,
        //是否实名认证：1、必须实名 0、不实名
        val name_auth_enabled: Int,
        //是否使用平台币：1、使用平台币 0、不使用平台币
        val platform_money_enabled: Int,
        //是否必须注册：1、必须注册 0、不注册
        val register_enabled: Int,
        //跳转类型：1、跳转平台
        val jump_type: Int,
        //联运折扣
        val discount: String,
        //是否支持返利：1、支持返利 0、不支持返利
        val rebate: Int,
        //是否支持游客登录：1、支持 0、不支持
        val visitor_mode: Int,
        //是否支持未成年登录：1、支持 0、不支持
        val under_age_model: Int,
        //认证用户时长
        val verify_time: Int,
        //是否工作日
        val is_workday: Int,
        //是否停服
        val closing_time: Int,
        //是否开启加速
        val is_fast_forward: Int,
        //加速方式
        val fast_forward_type: Int,
        //未成年游戏时长
        val under_age_game_duration: Float,
        //开启加速的时长条件
        val fast_forward_base: Float,
        //试玩时长
        val try_play_duration: Float,
        //手机游戏盒子地址
        val box_url: String,
        //游戏暂时限制时长通知
        val duration_limit_note: String,
        //游戏暂时限制充值通知
        val recharge_limit_note: String,
        //游戏暂时限制时长参数
        val duration_limit_pram: DurationLimit,
        //游戏暂时限制充值参数
        val recharge_limit_pram: RechargeLimit,
        //福利活动
        val activity_info: ActivityInfo?,
        //SDK额外折扣：1、使用折扣 0、不使用折扣
        val game_discount_off: Int?,
        //SDK额外折扣：折扣
        val game_discount: Float?,
        //SDK持金券：1、支持 0、不支持
        val support_golden_ticket: Int?
) {
        //SDK是否支持持金劵
        fun isSupportGCC() = support_golden_ticket != null && support_golden_ticket == 1
        //是否支持SDK额外折扣
        val discountEnable get() = game_discount_off != null && game_discount_off == 1
        //是否开启加速
        fun isSupportAccelerate() = is_fast_forward == 1
        //是否停服
        fun isCloseService() = closing_time == 1
        //是否实名认证：1、必须实名 0、不实名
        fun isRealName() = name_auth_enabled == 1
        //是否跳转平台
        fun isToMwsy() = jump_type == 1
        //支付方式：1、H5 支付 0、第三方支付
        fun isH5PayMode() = pay_mode == 1
        //是否支持游客登录：1、支持 0、不支持
        fun isVisitorMod() = visitor_mode == 1
        //是否支持未成年登录：1、支持 0、不支持
        fun isUnderAgeMod() = under_age_model == 1
        //是否强制实名
        fun isForceRealName() = name_auth_enabled == 1
}

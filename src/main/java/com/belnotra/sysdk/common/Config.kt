/*
 * Process-wide mutable flags and the init response, read and written directly by other code with
 * no synchronization.
 */
package com.belnotra.sysdk.common

import com.belnotra.sysdk.entity.InitEntity

object Config {

    // 开发模式
    @JvmField
    var DEBUG = false

    /**
     * 日志打印
     */
    @JvmField
    var LOG_ENABLE = true

    var initEntity: InitEntity? = null

    /**
     * Success codes are kept as strings, not numbers.
     */
    const val CODE_HTTP_RESPONSE_SUCCESS = "1"
    const val APP_CODE_HTTP_RESPONSE_SUCCESS = "200"

    /**
     * 是否使用 H5 进行支付
     */
    @JvmField
    var PAY_MODE_H5 = true

    var IS_TO_MWSY = true

    var VISITOR_MODEL = false

    var UNDER_AGE_MODEL = false

    var FORCE_REAL_NAME = false

}

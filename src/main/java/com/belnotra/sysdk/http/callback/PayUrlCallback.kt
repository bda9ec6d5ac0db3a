/*
 * Single-method hook that receives a MapEntity once one is obtained.
 */
package com.belnotra.sysdk.http.callback

import com.belnotra.sysdk.entity.MapEntity

/**
 * 获取支付地址回调
 */
interface PayUrlCallback {

    fun onGetPayUrl(map: MapEntity)
}

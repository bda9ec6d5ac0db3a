/*
 * Fetches the payment address over the network and passes the returned map entity to the caller's
 * callback once the request succeeds.
 */
package com.belnotra.sysdk.http

import android.content.Context

import com.belnotra.sysdk.entity.MapEntity
import com.belnotra.sysdk.http.callback.PayUrlCallback

/**
 * 描述：获取支付地址
 */
object PayUrlManager {

    @JvmStatic
    fun getPayUrl(context: Context, callback: PayUrlCallback) {

        Network.request {
            onSuccess { map: MapEntity ->
                callback.onGetPayUrl(map)
            }
            // The success handler is registered above, before this call sends the request.
            request(context, RetrofitClient.api.aMap())
        }

    }

}

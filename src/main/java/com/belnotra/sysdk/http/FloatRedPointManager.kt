/*
 * Fetches red-point information for the floating UI. getNewInfo builds a query-style string from
 * the app id, channel, current user uid and client key, then MD5-hashes it into a sign and
 * enqueues the request. A non-null data payload goes to NewInfoCallback, while empty bodies and
 * network failures are dropped without any callback.
 */
package com.belnotra.sysdk.http

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.BaseResp
import com.belnotra.sysdk.entity.RedPointNewEntity
import com.belnotra.sysdk.utils.MD5Util
import retrofit2.Call
import retrofit2.Response

object FloatRedPointManager {
    interface Callback {
        fun getNewActivityId(id: String)
    }

    interface NewInfoCallback {
        fun getNewInfo(redPointNewEntity: RedPointNewEntity)
    }


    @JvmStatic
    fun getNewInfo(callback: NewInfoCallback) {
        // If no user is stored, the uid part becomes the literal text null. The client key is
        // appended straight after the uid with no separator.
        val str = "appid=${SdkConstants.APP_ID}&channel=${SdkConstants.getChannelId()}&uid=${UserHelper.getUserInfo()?.uid}${SdkConstants.CLIENT_KEY}"
        val sign = MD5Util.getMD5(str)

        val call = RetrofitClient.api.getNewRedPoint(sign)
        call.enqueue(object : retrofit2.Callback<BaseResp<RedPointNewEntity>> {
            override fun onResponse(call: Call<BaseResp<RedPointNewEntity>>, response: Response<BaseResp<RedPointNewEntity>>) {
                val baseResp = response.body()
                baseResp?.let { resp ->
                    resp.data?.let { callback.getNewInfo(it) }
                }
            }

            // A failure is ignored, so the caller simply never hears back.
            override fun onFailure(call: Call<BaseResp<RedPointNewEntity>>, t: Throwable) {

            }
        })
    }

}

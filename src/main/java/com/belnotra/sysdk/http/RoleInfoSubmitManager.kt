/*
 * Reports a game role's info through two chained requests. The first calls aMap() and, on success,
 * stores the pay URLs in SdkConstants and reads the report URL from the result. It then builds a
 * signed parameter map from the role and the stored user and posts it to that URL. Neither request
 * shows a dialog, the second also hides error toasts, and a success is only logged.
 */
package com.belnotra.sysdk.http

import android.app.Activity

import com.belnotra.sysdk.common.java.SdkConstants
import com.belnotra.sysdk.database.UserHelper
import com.belnotra.sysdk.entity.MapEntity
import com.belnotra.sysdk.entity.RoleInfo
import com.belnotra.sysdk.utils.AppTool
import com.belnotra.sysdk.utils.Logger
import com.belnotra.sysdk.utils.MD5Util
import com.belnotra.sysdk.utils.UIStringBuilder

/**
 * 描述：角色信息提交
 */
object RoleInfoSubmitManager {

    @JvmStatic
    fun submitRoleInfo(activity: Activity, roleInfo: RoleInfo) {
        Network.request {
            setShowDialog(false)
            // Runs only after aMap succeeds, so the report always goes to the REPORT_DATA URL just
            // fetched.
            onSuccess {mapEntity:MapEntity->
                //赋值支付接口
                SdkConstants.PAY_CENTER_URL = mapEntity.H5_MOBILE_PAY1
                SdkConstants.PAY_QUERY_URL = mapEntity.PAY_QUERY
                //设置上报地址
                val url = mapEntity.REPORT_DATA
                val appKey = SdkConstants.CLIENT_KEY
                val channelId = SdkConstants.getChannelId()
                // With no stored user, uid and app_uid fall back to empty strings.
                val userId = UserHelper.getSmallUserInfo()?.uid ?: ""
                val app_uid = UserHelper.getSmallUserInfo()?.app_uid ?: ""
                val appId = SdkConstants.APP_ID
                val deviceId = AppTool.getImei(activity)
                val signBuilder = UIStringBuilder()
                // The signed string takes the fields in this fixed order joined by "&", with null
                // role fields written as empty.
                signBuilder.append("type=" + roleInfo.dataType + "&")
                signBuilder.append("channel=" + channelId + "&")
                signBuilder.append("appid=" + appId + "&")
                signBuilder.append("deviceID=" + deviceId + "&")
                signBuilder.append("userID=" + userId + "&")
                signBuilder.append("serverID=" + (roleInfo.serverID ?: "") + "&")
                signBuilder.append("serverName=" + (roleInfo.serverNAME ?: "") + "&")
                signBuilder.append("roleID=" + (roleInfo.roleID ?: "") + "&")
                signBuilder.append("roleName=" + (roleInfo.roleNAME ?: "") + "&")
                signBuilder.append("roleLevel=" + (roleInfo.roleLevel ?: "") + "&")
                signBuilder.append("money=" + (roleInfo.moneyNum ?: "") + "&")
                signBuilder.append("vip=" + (roleInfo.vipLevel ?: ""))
                // The app key is appended with no separator, for example "...&vip=3" followed by
                // the key.
                signBuilder.append(appKey)
                // The signature is the MD5 of that string, lowercased before it is sent as "sign".
                val sign = MD5Util.getMD5(signBuilder.toString()).toLowerCase()

                val map = HashMap<String, String>()
                map["type"] = roleInfo.dataType ?: ""
                map["channel"] = channelId
                map["appid"] = appId
                map["deviceID"] = deviceId
                map["userID"] = userId
                // app_uid is sent but is not part of the signed string.
                map["app_uid"] = app_uid
                map["serverID"] = roleInfo.serverID ?: ""
                map["serverName"] = roleInfo.serverNAME ?: ""
                map["roleID"] = roleInfo.roleID ?: ""
                map["roleName"] = roleInfo.roleNAME ?: ""
                map["roleLevel"] = roleInfo.roleLevel ?: ""
                map["money"] = roleInfo.moneyNum ?: ""
                map["vip"] = roleInfo.vipLevel ?: ""
                map["sign"] = sign

                Network.request {
                    setShowErrorToast(false)
                    setShowDialog(false)
                    request(activity, RetrofitClient.api.submitRoleInfo(url, map))
                    onCodeSuccess {
                        Logger.d("角色信息提交成功：${roleInfo.toJson()}")
                    }
                }

            }
            // Issues the aMap request; the onSuccess handler above is registered first.
            request(activity, RetrofitClient.api.aMap())
        }
    }



}

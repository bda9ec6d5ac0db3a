/*
 * Sends a report-offline request for the given sign, with its loading dialog and error toast
 * switched off.
 */
package com.belnotra.sysdk.ui.user

import com.belnotra.sysdk.common.java.ContextProvider
import com.belnotra.sysdk.http.Network
import com.belnotra.sysdk.http.RetrofitClient

internal class ReportOfflineRequest(private val sign: String) : (Network.Execute<Any>) -> Unit {
    override fun invoke(request: Network.Execute<Any>) {
        // Runs silently, so the user sees nothing whether the report succeeds or fails.
        request.showDialog = false
        request.showErrorToast = false
        request.request(ContextProvider.context, RetrofitClient.api.reportOffline(sign = sign))
    }
}

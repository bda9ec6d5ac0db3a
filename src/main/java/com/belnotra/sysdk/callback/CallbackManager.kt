/*
 * Holds one shared set of nullable game callbacks that other code assigns and reads through the
 * single instance; each slot holds at most one listener and starts null.
 */
package com.belnotra.sysdk.callback

class CallbackManager {

    companion object {

        // java 通过 CallbackManager.getInstance 访问
        // Kotlin 通过 CallbackManager.instance 访问
        @JvmField
        val instance: CallbackManager = CallbackManager()

        @JvmStatic
        fun getInstance() = instance
    }

    @JvmField
    var loginCallback: LoginCallback? = null
    @JvmField
    var payCallback: PayCallback? = null
    @JvmField
    var switchAccountCallback: SwitchAccountCallback? = null
    @JvmField
    var exitGameCallback: ExitGameCallback? = null
    @JvmField
    var verifyNameCallback: VerifyNameCallback? = null
}

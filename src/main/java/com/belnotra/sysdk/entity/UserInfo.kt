/*
 * Holds a serializable user record whose real-name status can change after creation, with flags
 * read from that status and an optional nested activity record.
 */
package com.belnotra.sysdk.entity

import java.io.Serializable

data class UserInfo(
    val uid: String,
    val username: String,
    val nick_name: String,
    var mobile: String?,
    val token: String,
    val game_name:String,
    val list:List<SmallUsername>,
    val set_password: SetPwdEntity?,
    var real_name_status: Int?, //0=已实名，1=实名中，其他数字代表没有实名
    val age:Int,
    val activity_info: ActivityInfo?
) : Serializable {
    /**
     * Changes this instance in place, so every reference to it sees the new status.
     */
    fun setRealName(status: Int) {
        this.real_name_status = status
    }

    val isRealName: Boolean
        get() = real_name_status == 0

    val isRealNaming: Boolean
        get() = real_name_status == 1

    /**
     * A null status also counts as not real-named, because null equals neither 0 nor 1.
     */
    fun isNotRealName(): Boolean {
        return real_name_status != 0 && real_name_status != 1
    }

    data class ActivityInfo(
        val id: String, val tid: String, val start_time: String?, val end_time: String, val sample_duration: Int, val join_times: String,
        val complete: Int //任务完成状态 1=完成
    ) : Serializable {
        val isComplete: Boolean
            get() = complete == 1

        /**
         * Compares with the string "1", so a value such as "01" or " 1" gives false.
         */
        val shouldResetTimeInDifferentDay: Boolean //是否需要在跨天的时候重置时间 ，join_times=1 表示需要重置时间
            get() = join_times == "1"
    }
}

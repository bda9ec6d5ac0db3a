/*
 * Holds the user record given to the SDK, with balance, unread count, durations and three tiers of
 * notices, and decides whether a notice dialog should open. Each tier check compares its notice
 * ids with ids read from PreferencesHelper and may call a PreferencesHelper setter, so calling a
 * check has side effects. isShowNoticeDialog tries tier 1, then tier 3, then tier 2.
 */
package com.belnotra.sysdk.entity

import com.belnotra.sysdk.utils.PreferencesHelper

data class SmallUserInfoEntity(
    val uid: String,
    val username: String,
    val app_uid: String,
    val mobile: String,
    val token: String,
    var platform_money: Int,
    val question_contract_enabled: String,
    val unread_msg: Int,
    val everyday_duration: Int,
    val si: String,
    val ct: String,
    val notice_info1: NoticeEntity?,
    val notice_info2: MutableList<NoticeEntity>?,
    val notice_info3: MutableList<NoticeEntity>?,
    val game_duration: Int //游戏时长
) {

    /**
     * 是否有二级公告需要显示
     */

    fun isShowNotice2Dialog(): Boolean {
        val showIds = PreferencesHelper.getNotice2Ids()
        var hasShow = false
        // hasShow becomes true if any tier-2 id is missing from the stored ids; return@forEach
        // only skips to the next element, so the scan still covers every notice.
        notice_info2?.forEach {
            if (!showIds.contains(it.id)) {
                hasShow = true
                return@forEach
            }
        }
        // With the stored flag off and no unseen notice, false is returned at once.
        if (!PreferencesHelper.isShowNotice2() && !hasShow) {
            return false
        }
        if (hasShow) {
            notice_info2?.let {
                val filter = it.filter { entity ->
                    !showIds.contains(entity.id)
                }
                if (filter.isNotEmpty()) {
                    // Example: notices a and b with stored ids [a] leave [b], so setShowNotice2
                    // runs and true is returned; with no stored ids both remain and the setter is
                    // skipped.
                    if (filter.size == 1) {
                        PreferencesHelper.setShowNotice2()
                    }
                    return true
                }
            }
        } else {
            // Reached when the flag is on but every id was already stored; the ids are read again,
            // and true results only if that second read lacks one of them.
            notice_info2?.let {
                val preShowIds = PreferencesHelper.getNotice2Ids()
                val filter = it.filter { entity ->
                    !preShowIds.contains(entity.id)
                }
                if (filter.isNotEmpty()) {
                    if (filter.size == 1) {
                        PreferencesHelper.setShowNotice2()
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否有三级公告需要显示
     */
    fun isShowNotice3Dialog(): Boolean {
        // Same steps as isShowNotice2Dialog, using the tier-3 ids, flag and setter.
        val showIds = PreferencesHelper.getNotice3Ids()
        var hasShow = false
        notice_info3?.forEach {
            if (!showIds.contains(it.id)) {
                hasShow = true
                return@forEach
            }
        }
        if (!PreferencesHelper.isShowNotice3() && !hasShow) {
            return false
        }
        if (hasShow) {
            notice_info3?.let {
                val filter = it.filter { entity ->
                    !showIds.contains(entity.id)
                }
                if (filter.isNotEmpty()) {
                    if (filter.size == 1) {
                        PreferencesHelper.setShowNotice3()
                    }
                    return true
                }
            }
        } else {
            notice_info3?.let {
                val preShowIds = PreferencesHelper.getNotice3Ids()
                val filter = it.filter { entity ->
                    !preShowIds.contains(entity.id)
                }
                if (filter.isNotEmpty()) {
                    if (filter.size == 1) {
                        PreferencesHelper.setShowNotice3()
                    }
                    return true
                }
            }
        }
        return false
    }

    fun isShowNoticeDialog(): Boolean {
        if (notice_info1 != null && PreferencesHelper.isShowNotice1()) {
            return true
        }
        // || short-circuits: if tier 3 returns true, isShowNotice2Dialog and its setter call do
        // not run.
        return isShowNotice3Dialog() || isShowNotice2Dialog()
    }
}

/*
 * Describes one task item and derives its completion and pay flags from its fields.
 */
package com.belnotra.sysdk.entity

data class TaskItemEntity(
    val id: Int,
    val task_name: String,
    val img_url: String,
    val amounts: String,
    val daily_reward_nums: String,
    val completion_status: Int,
    val complete_num: Int,
) {
    /**
     * Only status 2 counts as complete, and every other value reads as not done.
     */
    val isCompleteTask: Boolean
        get() = completion_status == 2

    val isPayType: Boolean
        get() = id == 18 || id == 19
}
